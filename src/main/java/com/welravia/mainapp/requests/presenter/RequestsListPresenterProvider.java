/*
 * Supplies the request list's view state from the activity log view package, building a new
 * RequestListViewState on each getViewState call.
 */
package com.welravia.mainapp.requests.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.activitylog.view.RequestListViewState;

public class RequestsListPresenterProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new RequestListViewState();
    }
}
