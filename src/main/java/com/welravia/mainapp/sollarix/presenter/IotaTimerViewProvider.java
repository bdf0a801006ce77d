package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaTimerView;

/**
 * Supplies a new IotaTimerView on each call to a().
 */
public class IotaTimerViewProvider extends e.a.a.k_2 {
    public IotaTimerViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaTimerView();
    }
}
