package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaAlertView;

/**
 * Supplies a new IotaAlertView on each call to a().
 */
public class IotaAlertViewProvider extends e.a.a.k_2 {
    public IotaAlertViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaAlertView();
    }
}
