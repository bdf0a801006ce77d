package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaDetailsView;

/**
 * Supplies a new IotaDetailsView on each call to a().
 */
public class IotaDetailsViewProvider extends e.a.a.k_2 {
    public IotaDetailsViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaDetailsView();
    }
}
