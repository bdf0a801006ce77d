/*
 * Registers one presenter field for SollarixRoutinesFragment with the Moxy MVP library. The
 * provider constructs a SollarixRoutinesPresenter itself, and bind places it in the fragment's
 * presenter field, which must be reachable from this package.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixRoutinesPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class RoutinesPresenterBinder extends PresenterBinder<SollarixRoutinesFragment> {

    @Override
    public List<PresenterField<SollarixRoutinesFragment>> getPresenterFields() {
        // Returns a new one-entry list on each call.
        List<PresenterField<SollarixRoutinesFragment>> presenters = new ArrayList<>(1);
        presenters.add(new RoutinesPresenterProvider());
        return presenters;
    }

    public class RoutinesPresenterProvider extends PresenterField<SollarixRoutinesFragment> {

        public RoutinesPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixRoutinesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixRoutinesFragment delegateAdapter) {
            // The fragment argument is ignored; the presenter is made with its no-argument
            // constructor, so it starts without any fragment state.
            return new SollarixRoutinesPresenter();
        }

        @Override
        public void bind(SollarixRoutinesFragment fragment, MvpPresenter presenter) {
            // Cast must match SollarixRoutinesPresenter.class passed to super, or it throws a
            // ClassCastException.
            fragment.presenter = (SollarixRoutinesPresenter) presenter;
        }
    }
}
