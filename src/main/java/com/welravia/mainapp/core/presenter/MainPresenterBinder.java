package com.welravia.mainapp.core.presenter;

import com.welravia.mainapp.core.view.mvp.MainViewState;

import e.a.a.g_2;
import e.a.a.k_2;

/**
 * Provides the view state {@link MainViewState}.
 */
public class MainPresenterBinder extends k_2 {

    @Override
    public e.a.a.l.a<? extends g_2> a() {
        // Returns a new MainViewState on every call; no instance is shared.
        return new MainViewState();
    }
}
