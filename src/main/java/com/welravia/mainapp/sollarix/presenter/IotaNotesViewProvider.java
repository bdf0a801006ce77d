package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaNotesView;

/**
 * Supplies a new IotaNotesView on each call to getViewState().
 */
public class IotaNotesViewProvider extends com.arellomobile.mvp.ViewStateProvider {
    public IotaNotesViewProvider() {
        super();
    }

    @Override
    public com.arellomobile.mvp.viewstate.MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState() {
        return new IotaNotesView();
    }
}
