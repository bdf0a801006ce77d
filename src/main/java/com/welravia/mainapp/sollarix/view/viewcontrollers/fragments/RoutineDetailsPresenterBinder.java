package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixRoutineDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class RoutineDetailsPresenterBinder extends h_2<SollarixRoutineDetailsFragment> {

    @Override
    public List<a<SollarixRoutineDetailsFragment>> a() {
        List<a<SollarixRoutineDetailsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new RoutineDetailsPresenterProvider());
        return presenters;
    }

    public class RoutineDetailsPresenterProvider extends a<SollarixRoutineDetailsFragment> {

        public RoutineDetailsPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixRoutineDetailsPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixRoutineDetailsFragment delegateAdapter) {
            // Construction goes through the fragment's createPresenter, so the fragment decides
            // how it is built.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixRoutineDetailsFragment fragment, d_2 presenter) {
            // Cast must match SollarixRoutineDetailsPresenter.class passed to super, or it throws a
            // ClassCastException.
            fragment.presenter = (SollarixRoutineDetailsPresenter) presenter;
        }
    }
}
