/*
 * Connects SollarixRoutineDescriptionFragment to a RoutineEditPresenter through the Moxy MVP
 * library. The single provider from getPresenterFields asks the fragment's createPresenter for the
 * instance, and bind assigns it to the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.RoutineEditPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class RoutineDescriptionPresenterBinder extends PresenterBinder<SollarixRoutineDescriptionFragment> {

    @Override
    public List<PresenterField<SollarixRoutineDescriptionFragment>> getPresenterFields() {
        // Every call yields a new one-entry list.
        List<PresenterField<SollarixRoutineDescriptionFragment>> presenters = new ArrayList<>(1);
        presenters.add(new RoutineDescriptionPresenterProvider());
        return presenters;
    }

    public class RoutineDescriptionPresenterProvider extends PresenterField<SollarixRoutineDescriptionFragment> {

        public RoutineDescriptionPresenterProvider() {
            // Tag "presenter", LOCAL type, null id; RoutineEditPresenter.class must agree with the
            // cast in bind.
            super("presenter", PresenterType.LOCAL, null, RoutineEditPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixRoutineDescriptionFragment delegateAdapter) {
            // Creation is delegated to the fragment, so setup belongs in createPresenter.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixRoutineDescriptionFragment fragment, MvpPresenter presenter) {
            // A presenter of any other class throws ClassCastException here.
            fragment.presenter = (RoutineEditPresenter) presenter;
        }
    }
}
