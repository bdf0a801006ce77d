package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixGuestsPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class GuestsPresenterBinder extends h_2<SollarixGuestsFragment> {

    @Override
    public List<a<SollarixGuestsFragment>> a() {
        List<a<SollarixGuestsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GuestsPresenterProvider());
        return presenters;
    }

    public class GuestsPresenterProvider extends a<SollarixGuestsFragment> {

        public GuestsPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixGuestsPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixGuestsFragment delegateAdapter) {
            // Built directly with no arguments, so the fragment cannot shape the instance.
            return new SollarixGuestsPresenter();
        }

        @Override
        public void a(SollarixGuestsFragment fragment, d_2 presenter) {
            // Cast must match SollarixGuestsPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixGuestsPresenter) presenter;
        }
    }
}
