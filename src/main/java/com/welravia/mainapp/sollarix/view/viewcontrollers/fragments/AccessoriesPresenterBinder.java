package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixAccessoriesPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class AccessoriesPresenterBinder extends h_2<SollarixAccessoriesFragment> {

    @Override
    public List<a<SollarixAccessoriesFragment>> a() {
        List<a<SollarixAccessoriesFragment>> presenters = new ArrayList<>(1);
        presenters.add(new AccessoriesPresenterProvider());
        return presenters;
    }

    public class AccessoriesPresenterProvider extends a<SollarixAccessoriesFragment> {

        public AccessoriesPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixAccessoriesPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixAccessoriesFragment delegateAdapter) {
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixAccessoriesFragment fragment, d_2 presenter) {
            fragment.presenter = (SollarixAccessoriesPresenter) presenter;
        }
    }
}
