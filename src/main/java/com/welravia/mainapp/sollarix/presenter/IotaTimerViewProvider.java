package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaTimerView;

/**
 * Supplies a new IotaTimerView on each call to getViewState().
 */
public class IotaTimerViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaTimerViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaTimerView();
    }
}
