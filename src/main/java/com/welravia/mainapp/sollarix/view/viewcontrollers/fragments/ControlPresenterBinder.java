/*
 * Ties SollarixControlFragment to a SollarixControlPresenter for the Moxy MVP library.
 * getPresenterFields returns one provider, providePresenter builds the presenter directly, and
 * bind assigns it to the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixControlPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class ControlPresenterBinder extends PresenterBinder<SollarixControlFragment> {

    @Override
    public List<PresenterField<SollarixControlFragment>> getPresenterFields() {
        // A new list with a single new provider is built on every call.
        List<PresenterField<SollarixControlFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ControlPresenterProvider());
        return presenters;
    }

    public class ControlPresenterProvider extends PresenterField<SollarixControlFragment> {

        public ControlPresenterProvider() {
            // Tag "presenter", LOCAL type, null id; this class and the cast in bind must name the
            // same presenter.
            super("presenter", PresenterType.LOCAL, null, SollarixControlPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixControlFragment delegateAdapter) {
            // The fragment passed in is not consulted; the no-argument constructor is used.
            return new SollarixControlPresenter();
        }

        @Override
        public void bind(SollarixControlFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (SollarixControlPresenter) presenter;
        }

    }

}
