package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaPickerView;

/**
 * Supplies a new IotaPickerView on each call to getViewState().
 */
public class IotaPickerViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaPickerViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaPickerView();
    }
}
