package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaSceneView;

/**
 * Supplies a new IotaSceneView on each call to getViewState().
 */
public class IotaSceneViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaSceneViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaSceneView();
    }
}
