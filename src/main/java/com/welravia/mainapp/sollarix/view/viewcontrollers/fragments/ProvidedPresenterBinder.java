package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixLoginPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

/**
 * Binds SollarixLoginPresenter to SollarixItemFragment; the type is fixed by the constructor and the
 * cast.
 */
public class ProvidedPresenterBinder extends h_2<SollarixItemFragment> {

    @Override
    public List<a<SollarixItemFragment>> a() {
        List<a<SollarixItemFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ProvidedPresenterProvider());
        return presenters;
    }

    public class ProvidedPresenterProvider extends a<SollarixItemFragment> {

        public ProvidedPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixLoginPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixItemFragment delegateAdapter) {
            // Built directly, so the fragment cannot supply its own instance.
            return new SollarixLoginPresenter();
        }

        @Override
        public void a(SollarixItemFragment fragment, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not an SollarixLoginPresenter.
            fragment.presenter = (SollarixLoginPresenter) presenter;
        }

    }

}
