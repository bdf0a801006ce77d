/*
 * Gives the MVP library its view state for this provider: each getViewState call builds and
 * returns a new CategoriesPresenterFactory.
 */
package com.welravia.mainapp.bulletinboard.presenter;

import com.welravia.mainapp.mvp.states.CategoriesPresenterFactory;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CategoriesPresenterProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CategoriesPresenterFactory();
    }
}
