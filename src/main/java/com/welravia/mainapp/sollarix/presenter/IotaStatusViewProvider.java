package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaStatusView;

/**
 * Supplies a new IotaStatusView on each call to a().
 */
public class IotaStatusViewProvider extends e.a.a.k_2 {
    public IotaStatusViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaStatusView();
    }
}
