/*
 * Gives Moxy a factory for the history screen's view state, so each request gets its own instance.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaHistoryView;

/**
 * Supplies a new IotaHistoryView on each call to getViewState().
 */
public class IotaHistoryViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaHistoryViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        // Nothing is cached, so two callers never share one view state.
        return new IotaHistoryView();
    }
}
