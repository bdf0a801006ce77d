package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaLogView;

/**
 * Supplies a new IotaLogView on each call to a().
 */
public class IotaLogViewProvider extends e.a.a.k_2 {
    public IotaLogViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaLogView();
    }
}
