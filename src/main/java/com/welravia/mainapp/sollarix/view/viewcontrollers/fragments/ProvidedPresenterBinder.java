/*
 * Hands the Moxy MVP library the presenter for SollarixItemFragment. getPresenterFields returns
 * one provider, which creates a SollarixLoginPresenter and, through bind, stores it in the
 * fragment's presenter field, so that field must be reachable from this package.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixLoginPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

/**
 * Binds SollarixLoginPresenter to SollarixItemFragment; the type is fixed by the constructor and the
 * cast.
 */
public class ProvidedPresenterBinder extends PresenterBinder<SollarixItemFragment> {

    @Override
    public List<PresenterField<SollarixItemFragment>> getPresenterFields() {
        // Builds a new list with one new provider on every call, through this binder because the
        // provider is an inner class.
        List<PresenterField<SollarixItemFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ProvidedPresenterProvider());
        return presenters;
    }

    public class ProvidedPresenterProvider extends PresenterField<SollarixItemFragment> {

        public ProvidedPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixLoginPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixItemFragment delegateAdapter) {
            // Uses the no-argument constructor and ignores the fragment argument.
            return new SollarixLoginPresenter();
        }

        @Override
        public void bind(SollarixItemFragment fragment, MvpPresenter presenter) {
            // Throws ClassCastException for any presenter that is not an SollarixLoginPresenter.
            fragment.presenter = (SollarixLoginPresenter) presenter;
        }

    }

}
