/*
 * Gives Moxy a factory for the scheduler screen's view state, so each request gets its own
 * instance.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaSchedulerView;

/**
 * Supplies a new IotaSchedulerView on each call to getViewState().
 */
public class IotaSchedulerViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaSchedulerViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        // Nothing is cached, so two callers never share one view state.
        return new IotaSchedulerView();
    }
}
