package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaLogView;

/**
 * Supplies a new IotaLogView on each call to getViewState().
 */
public class IotaLogViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaLogViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaLogView();
    }
}
