/*
 * Gives Moxy a factory for the calendar screen's view state, so each request gets its own
 * instance.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaCalendarView;

/**
 * Supplies a new IotaCalendarView on each call to getViewState().
 */
public class IotaCalendarViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaCalendarViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        // Nothing is cached, so two callers never share one view state.
        return new IotaCalendarView();
    }
}
