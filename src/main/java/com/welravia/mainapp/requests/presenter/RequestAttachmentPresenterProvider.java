/*
 * Gives Moxy a view state for the attachment screen; each getViewState call builds a new
 * RequestAttachmentViewState, so no instance is shared between callers.
 */
package com.welravia.mainapp.requests.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.core.view.states.RequestAttachmentViewState;

public class RequestAttachmentPresenterProvider extends ViewStateProvider {
    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new RequestAttachmentViewState();
    }
}
