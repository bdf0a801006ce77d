/*
 * Hands Moxy the view state for request details, building a new RequestDetailsViewState on every
 * getViewState call rather than reusing one instance.
 */
package com.welravia.mainapp.requests.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.mvp.viewstates.RequestDetailsViewState;

public class RequestDetailsPresenterProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new RequestDetailsViewState();
    }
}
