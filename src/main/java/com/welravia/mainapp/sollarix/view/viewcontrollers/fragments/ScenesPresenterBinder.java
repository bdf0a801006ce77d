package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixScenesPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class ScenesPresenterBinder extends h_2<SollarixScenesFragment>{

    @Override
    public List<a<SollarixScenesFragment>> a() {
        List<a<SollarixScenesFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ScenesPresenterProvider());
        return presenters;
    }

    public class ScenesPresenterProvider extends a<SollarixScenesFragment> {

        public ScenesPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixScenesPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixScenesFragment delegateAdapter) {
            // Built directly with no arguments, so the fragment cannot supply its own.
            return new SollarixScenesPresenter();
        }

        @Override
        public void a(SollarixScenesFragment fragment, d_2 presenter) {
            // Cast must match SollarixScenesPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixScenesPresenter) presenter;
        }

    }
}
