package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixTabsPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class TabsPresenterBinder extends h_2<SollarixTabsFragment> {

    @Override
    public List<a<SollarixTabsFragment>> a() {
        List<a<SollarixTabsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new TabsPresenterProvider());
        return presenters;
    }

    public class TabsPresenterProvider extends a<SollarixTabsFragment> {

        public TabsPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixTabsPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixTabsFragment delegateAdapter) {
            return new SollarixTabsPresenter();
        }

        @Override
        public void a(SollarixTabsFragment fragment, d_2 presenter) {
            fragment.presenter = (SollarixTabsPresenter) presenter;
        }
    }
}
