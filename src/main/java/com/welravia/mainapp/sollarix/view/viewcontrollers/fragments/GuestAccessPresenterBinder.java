/*
 * Links SollarixGuestAccessFragment to its SollarixGuestAccessPresenter through the Moxy MVP
 * library. getPresenterFields hands over a single provider. providePresenter lets the fragment
 * build the presenter through createPresenter, and bind stores the result in the fragment's
 * presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixGuestAccessPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class GuestAccessPresenterBinder extends PresenterBinder<SollarixGuestAccessFragment> {

    @Override
    public List<PresenterField<SollarixGuestAccessFragment>> getPresenterFields() {
        // Builds a fresh one-entry list on each call.
        List<PresenterField<SollarixGuestAccessFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GuestAccessPresenterProvider());
        return presenters;
    }

    public class GuestAccessPresenterProvider extends PresenterField<SollarixGuestAccessFragment> {

        public GuestAccessPresenterProvider() {
            // The fixed tag "presenter", LOCAL type and null id describe this field to the
            // library.
            super("presenter", PresenterType.LOCAL, null, SollarixGuestAccessPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixGuestAccessFragment delegateAdapter) {
            // Construction is left to the fragment, so any setup the presenter needs lives in
            // createPresenter rather than here.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixGuestAccessFragment fragment, MvpPresenter presenter) {
            // Throws ClassCastException unless the presenter is the SollarixGuestAccessPresenter
            // named in the constructor.
            fragment.presenter = (SollarixGuestAccessPresenter) presenter;
        }
    }
}
