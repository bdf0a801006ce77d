/*
 * Returns a new RequestHistoryPresenterImpl as the view state on each getViewState call; Moxy
 * receives it typed as an MvpViewState of some MvpView.
 */
package com.welravia.mainapp.requests.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.mvp.viewstates.RequestHistoryPresenterImpl;

public class RequestHistoryPresenterProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new RequestHistoryPresenterImpl();
    }
}
