/*
 * Each getViewState() call builds a new MainViewState, so no view state instance is shared between
 * calls.
 */
package com.welravia.mainapp.core.presenter;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.welravia.mainapp.core.view.mvp.MainViewState;

/**
 * Provides the view state {@link MainViewState}.
 */
public class MainPresenterBinder extends ViewStateProvider {

    @Override
    public MvpViewState getViewState() {
        return new MainViewState();
    }
}
