package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaAlertView;

/**
 * Supplies a new IotaAlertView on each call to getViewState().
 */
public class IotaAlertViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaAlertViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaAlertView();
    }
}
