package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.ScenePickerPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

/**
 * Binds ScenePickerPresenter to SollarixMonitorFragment; the constructor's class and the cast must
 * agree.
 */
public class HomePresenterBinder extends h_2<SollarixMonitorFragment> {

    @Override
    public List<a<SollarixMonitorFragment>> a() {
        List<a<SollarixMonitorFragment>> presenters = new ArrayList<>(1);
        presenters.add(new HomePresenterProvider());
        return presenters;
    }

    public class HomePresenterProvider extends a<SollarixMonitorFragment> {

        public HomePresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, ScenePickerPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixMonitorFragment delegateAdapter) {
            // Built directly with no arguments, so the fragment cannot supply its own.
            return new ScenePickerPresenter();
        }

        @Override
        public void a(SollarixMonitorFragment fragment, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a ScenePickerPresenter.
            fragment.presenter = (ScenePickerPresenter) presenter;
        }
    }
}
