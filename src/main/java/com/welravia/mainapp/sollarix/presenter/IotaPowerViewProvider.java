package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaPowerView;

/**
 * Supplies a new IotaPowerView on each call to a().
 */
public class IotaPowerViewProvider extends e.a.a.k_2 {
    public IotaPowerViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaPowerView();
    }
}
