package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaGroupView;

/**
 * Supplies a new IotaGroupView on each call to getViewState().
 */
public class IotaGroupViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaGroupViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaGroupView();
    }
}
