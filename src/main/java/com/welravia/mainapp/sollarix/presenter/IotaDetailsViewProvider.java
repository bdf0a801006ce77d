/*
 * Gives Moxy a factory for the details screen's view state, so each request gets its own instance.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaDetailsView;

/**
 * Supplies a new IotaDetailsView on each call to getViewState().
 */
public class IotaDetailsViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaDetailsViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        // Nothing is cached, so two callers never share one view state.
        return new IotaDetailsView();
    }
}
