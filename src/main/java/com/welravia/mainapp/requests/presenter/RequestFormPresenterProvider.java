/*
 * Supplies Moxy with the form's view state; each call to getViewState constructs a separate
 * RequestFormViewState, so callers never share one instance.
 */
package com.welravia.mainapp.requests.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.mvp.viewstates.RequestFormViewState;

public class RequestFormPresenterProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new RequestFormViewState();
    }
}
