package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaProfileView;

/**
 * Supplies a new IotaProfileView on each call to a().
 */
public class IotaProfileViewProvider extends e.a.a.k_2 {
    public IotaProfileViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaProfileView();
    }
}
