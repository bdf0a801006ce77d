package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixRoutinesPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class RoutinesPresenterBinder extends h_2<SollarixRoutinesFragment> {

    @Override
    public List<a<SollarixRoutinesFragment>> a() {
        List<a<SollarixRoutinesFragment>> presenters = new ArrayList<>(1);
        presenters.add(new RoutinesPresenterProvider());
        return presenters;
    }

    public class RoutinesPresenterProvider extends a<SollarixRoutinesFragment> {

        public RoutinesPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixRoutinesPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixRoutinesFragment delegateAdapter) {
            // Built directly, so the fragment cannot supply its own instance.
            return new SollarixRoutinesPresenter();
        }

        @Override
        public void a(SollarixRoutinesFragment fragment, d_2 presenter) {
            // Cast must match SollarixRoutinesPresenter.class passed to super, or it throws a
            // ClassCastException.
            fragment.presenter = (SollarixRoutinesPresenter) presenter;
        }
    }
}
