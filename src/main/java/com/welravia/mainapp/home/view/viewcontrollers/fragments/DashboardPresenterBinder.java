package com.welravia.mainapp.home.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.home.presenter.DashboardPresenter;

import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Same single-presenter binding as the bottom menu, except that the fragment itself creates the
 * presenter.
 */
public class DashboardPresenterBinder extends h_2<DashboardFragment> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<DashboardFragment>> a() {
        List<com.arellomobile.mvp.presenter.a<DashboardFragment>> presenterBinders = new ArrayList<>(1);
        presenterBinders.add(new DashboardPresenterProvider());
        return presenterBinders;
    }

    public class DashboardPresenterProvider extends com.arellomobile.mvp.presenter.a<DashboardFragment> {
        public DashboardPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, DashboardPresenter.class);
        }

        @Override
        public e.a.a.d_2<?> b(DashboardFragment delegateP) {
            // Any constructor arguments come from DashboardFragment.createPresenter(), so it must
            // return a DashboardPresenter.
            return delegateP.createPresenter();
        }

        @Override
        public void a(DashboardFragment delegateP, e.a.a.d_2 presenter) {
            // Throws ClassCastException if createPresenter() returned another presenter type.
            delegateP.presenter = (DashboardPresenter) presenter;
        }
    }
}
