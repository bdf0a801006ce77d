/*
 * Returns a fresh RequestStatusPresenterImpl as the MvpViewState on every getViewState call, so
 * each caller gets an instance no other caller holds.
 */
package com.welravia.mainapp.requests.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.mvp.viewstates.RequestStatusPresenterImpl;

public class RequestStatusPresenterProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new RequestStatusPresenterImpl();
    }
}
