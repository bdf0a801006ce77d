/*
 * Registers a single presenter field with the Moxy MVP library for SollarixMonitorFragment.
 * getPresenterFields supplies the provider, providePresenter creates a ScenePickerPresenter
 * directly, and bind assigns it to the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.ScenePickerPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

/**
 * Binds ScenePickerPresenter to SollarixMonitorFragment; the constructor's class and the cast must
 * agree.
 */
public class HomePresenterBinder extends PresenterBinder<SollarixMonitorFragment> {

    @Override
    public List<PresenterField<SollarixMonitorFragment>> getPresenterFields() {
        // Returns a fresh one-entry list per call; the provider is an inner class created through
        // this binder.
        List<PresenterField<SollarixMonitorFragment>> presenters = new ArrayList<>(1);
        presenters.add(new HomePresenterProvider());
        return presenters;
    }

    public class HomePresenterProvider extends PresenterField<SollarixMonitorFragment> {

        public HomePresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, ScenePickerPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixMonitorFragment delegateAdapter) {
            // The fragment argument is unused, so no fragment state reaches the presenter when it
            // is created.
            return new ScenePickerPresenter();
        }

        @Override
        public void bind(SollarixMonitorFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (ScenePickerPresenter) presenter;
        }
    }
}
