package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixControlPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class ControlPresenterBinder extends h_2<SollarixControlFragment> {

    @Override
    public List<a<SollarixControlFragment>> a() {
        List<a<SollarixControlFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ControlPresenterProvider());
        return presenters;
    }

    public class ControlPresenterProvider extends a<SollarixControlFragment> {

        public ControlPresenterProvider() {
            // The class argument must match the cast in the setter below.
            super("presenter", PresenterType.LOCAL, null, SollarixControlPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixControlFragment delegateAdapter) {
            // Built directly with no arguments, so the fragment cannot supply its own instance.
            return new SollarixControlPresenter();
        }

        @Override
        public void a(SollarixControlFragment fragment, d_2 presenter) {
            fragment.presenter = (SollarixControlPresenter) presenter;
        }

    }

}
