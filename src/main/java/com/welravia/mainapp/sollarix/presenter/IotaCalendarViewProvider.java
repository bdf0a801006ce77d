package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaCalendarView;

/**
 * Supplies a new IotaCalendarView on each call to a().
 */
public class IotaCalendarViewProvider extends e.a.a.k_2 {
    public IotaCalendarViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaCalendarView();
    }
}
