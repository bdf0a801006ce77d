package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaChartView;

/**
 * Supplies a new IotaChartView on each call to getViewState().
 */
public class IotaChartViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaChartViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaChartView();
    }
}
