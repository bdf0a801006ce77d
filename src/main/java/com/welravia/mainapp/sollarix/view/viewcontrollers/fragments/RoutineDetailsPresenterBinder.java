/*
 * Supplies the Moxy MVP library with the presenter of SollarixRoutineDetailsFragment.
 * getPresenterFields returns one provider. providePresenter leaves construction of the
 * SollarixRoutineDetailsPresenter to the fragment's createPresenter, and bind stores the instance
 * in the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixRoutineDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class RoutineDetailsPresenterBinder extends PresenterBinder<SollarixRoutineDetailsFragment> {

    @Override
    public List<PresenterField<SollarixRoutineDetailsFragment>> getPresenterFields() {
        // Returns a fresh list with one provider, created through this binder because the provider
        // is an inner class.
        List<PresenterField<SollarixRoutineDetailsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new RoutineDetailsPresenterProvider());
        return presenters;
    }

    public class RoutineDetailsPresenterProvider extends PresenterField<SollarixRoutineDetailsFragment> {

        public RoutineDetailsPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixRoutineDetailsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixRoutineDetailsFragment delegateAdapter) {
            // The delegateAdapter argument is the fragment being bound; the result of its
            // createPresenter is returned unchanged.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixRoutineDetailsFragment fragment, MvpPresenter presenter) {
            // Cast must match SollarixRoutineDetailsPresenter.class passed to super, or it throws a
            // ClassCastException.
            fragment.presenter = (SollarixRoutineDetailsPresenter) presenter;
        }
    }
}
