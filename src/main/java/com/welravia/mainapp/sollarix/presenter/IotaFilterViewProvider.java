package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaFilterView;

/**
 * Supplies a new IotaFilterView on each call to a().
 */
public class IotaFilterViewProvider extends e.a.a.k_2 {
    public IotaFilterViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaFilterView();
    }
}
