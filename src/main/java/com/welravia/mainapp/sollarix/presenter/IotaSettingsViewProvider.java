/*
 * Gives Moxy a factory for the settings screen's view state, so each request gets its own
 * instance.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaSettingsView;

/**
 * Supplies a new IotaSettingsView on each call to getViewState().
 */
public class IotaSettingsViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaSettingsViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        // Nothing is cached, so two callers never share one view state.
        return new IotaSettingsView();
    }
}
