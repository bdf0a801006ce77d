package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaEditView;

/**
 * Supplies a new IotaEditView on each call to getViewState().
 */
public class IotaEditViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaEditViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaEditView();
    }
}
