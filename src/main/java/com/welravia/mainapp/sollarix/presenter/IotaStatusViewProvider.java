package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaStatusView;

/**
 * Supplies a new IotaStatusView on each call to getViewState().
 */
public class IotaStatusViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaStatusViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaStatusView();
    }
}
