package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaChartView;

/**
 * Supplies a new IotaChartView on each call to a().
 */
public class IotaChartViewProvider extends e.a.a.k_2 {
    public IotaChartViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaChartView();
    }
}
