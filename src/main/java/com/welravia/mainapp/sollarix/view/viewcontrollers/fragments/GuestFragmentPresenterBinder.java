/*
 * Binds a SollarixGuestFragmentPresenter to SollarixGuestFragment for the Moxy MVP library. The
 * one provider returned by getPresenterFields gets the presenter from the fragment's
 * createPresenter. bind places it in the fragment's presenter field, which therefore cannot be
 * private.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixGuestFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class GuestFragmentPresenterBinder extends PresenterBinder<SollarixGuestFragment> {

    @Override
    public List<PresenterField<SollarixGuestFragment>> getPresenterFields() {
        // Every call creates a new list holding one new provider, built through this binder
        // because the provider is an inner class.
        List<PresenterField<SollarixGuestFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GuestFragmentPresenterProvider());
        return presenters;
    }

    public class GuestFragmentPresenterProvider extends PresenterField<SollarixGuestFragment> {

        public GuestFragmentPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixGuestFragmentPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixGuestFragment delegateAdapter) {
            // The delegateAdapter argument is the fragment itself; its createPresenter decides how
            // the presenter is built.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixGuestFragment fragment, MvpPresenter presenter) {
            // The cast must agree with SollarixGuestFragmentPresenter.class passed to super, or it
            // throws.
            fragment.presenter = (SollarixGuestFragmentPresenter) presenter;
        }
    }
}
