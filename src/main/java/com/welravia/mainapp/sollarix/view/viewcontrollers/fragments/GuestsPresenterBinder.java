/*
 * Gives the Moxy MVP library one presenter field for SollarixGuestsFragment. Its provider creates
 * a SollarixGuestsPresenter with the no-argument constructor, and bind stores it in the fragment's
 * presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixGuestsPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class GuestsPresenterBinder extends PresenterBinder<SollarixGuestsFragment> {

    @Override
    public List<PresenterField<SollarixGuestsFragment>> getPresenterFields() {
        // A new single-entry list is returned on every call.
        List<PresenterField<SollarixGuestsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GuestsPresenterProvider());
        return presenters;
    }

    public class GuestsPresenterProvider extends PresenterField<SollarixGuestsFragment> {

        public GuestsPresenterProvider() {
            // Tag "presenter", LOCAL type, null id; this class is the one bind casts to.
            super("presenter", PresenterType.LOCAL, null, SollarixGuestsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixGuestsFragment delegateAdapter) {
            // Unlike the binders that call the fragment's createPresenter, this one ignores the
            // fragment argument.
            return new SollarixGuestsPresenter();
        }

        @Override
        public void bind(SollarixGuestsFragment fragment, MvpPresenter presenter) {
            // Cast must match SollarixGuestsPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixGuestsPresenter) presenter;
        }
    }
}
