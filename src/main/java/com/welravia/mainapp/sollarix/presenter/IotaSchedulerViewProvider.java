package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaSchedulerView;

/**
 * Supplies a new IotaSchedulerView on each call to a().
 */
public class IotaSchedulerViewProvider extends e.a.a.k_2 {
    public IotaSchedulerViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaSchedulerView();
    }
}
