package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaFilterView;

/**
 * Supplies a new IotaFilterView on each call to getViewState().
 */
public class IotaFilterViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaFilterViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaFilterView();
    }
}
