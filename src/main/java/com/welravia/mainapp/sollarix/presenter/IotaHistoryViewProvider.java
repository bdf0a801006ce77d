package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaHistoryView;

/**
 * Supplies a new IotaHistoryView on each call to a().
 */
public class IotaHistoryViewProvider extends e.a.a.k_2 {
    public IotaHistoryViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaHistoryView();
    }
}
