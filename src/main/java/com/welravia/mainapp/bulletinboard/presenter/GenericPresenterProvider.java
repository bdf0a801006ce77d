/*
 * Returns a new DefaultViewState from the MVP library on each getViewState call, not a
 * project-specific view state like the sibling providers.
 */
package com.welravia.mainapp.bulletinboard.presenter;

import com.arellomobile.mvp.DefaultViewState;
import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class GenericPresenterProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DefaultViewState();
    }
}
