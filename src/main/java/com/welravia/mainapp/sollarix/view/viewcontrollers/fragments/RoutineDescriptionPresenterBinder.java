package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.RoutineEditPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class RoutineDescriptionPresenterBinder extends h_2<SollarixRoutineDescriptionFragment> {

    @Override
    public List<a<SollarixRoutineDescriptionFragment>> a() {
        List<a<SollarixRoutineDescriptionFragment>> presenters = new ArrayList<>(1);
        presenters.add(new RoutineDescriptionPresenterProvider());
        return presenters;
    }

    public class RoutineDescriptionPresenterProvider extends a<SollarixRoutineDescriptionFragment> {

        public RoutineDescriptionPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, RoutineEditPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixRoutineDescriptionFragment delegateAdapter) {
            // The fragment's createPresenter builds the RoutineEditPresenter, so the fragment
            // controls its setup.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixRoutineDescriptionFragment fragment, d_2 presenter) {
            // The cast must agree with RoutineEditPresenter.class passed to super, or it throws a
            // ClassCastException.
            fragment.presenter = (RoutineEditPresenter) presenter;
        }
    }
}
