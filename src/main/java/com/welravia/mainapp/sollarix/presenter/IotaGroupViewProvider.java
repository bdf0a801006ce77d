package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaGroupView;

/**
 * Supplies a new IotaGroupView on each call to a().
 */
public class IotaGroupViewProvider extends e.a.a.k_2 {
    public IotaGroupViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaGroupView();
    }
}
