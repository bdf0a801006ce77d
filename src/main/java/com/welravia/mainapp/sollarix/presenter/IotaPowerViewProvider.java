package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaPowerView;

/**
 * Supplies a new IotaPowerView on each call to getViewState().
 */
public class IotaPowerViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaPowerViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaPowerView();
    }
}
