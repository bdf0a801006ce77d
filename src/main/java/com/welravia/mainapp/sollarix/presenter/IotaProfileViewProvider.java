/*
 * Gives Moxy a factory for the profile screen's view state, so each request gets its own instance.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaProfileView;

/**
 * Supplies a new IotaProfileView on each call to getViewState().
 */
public class IotaProfileViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaProfileViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        // Nothing is cached, so two callers never share one view state.
        return new IotaProfileView();
    }
}
