package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.IotaMainPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

/**
 * Binds IotaMainPresenter to SollarixRoutineMenuFragment; the constructor's class and the cast must
 * agree.
 */
public class SchedulePresenterBinder extends h_2<SollarixRoutineMenuFragment> {

    @Override
    public List<a<SollarixRoutineMenuFragment>> a() {
        List<a<SollarixRoutineMenuFragment>> presenters = new ArrayList<>(1);
        presenters.add(new SchedulePresenterProvider());
        return presenters;
    }

    public class SchedulePresenterProvider extends a<SollarixRoutineMenuFragment> {

        public SchedulePresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, IotaMainPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixRoutineMenuFragment delegateAdapter) {
            // Built directly with no arguments, so the fragment cannot shape the instance.
            return new IotaMainPresenter();
        }

        @Override
        public void a(SollarixRoutineMenuFragment fragment, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not an IotaMainPresenter.
            fragment.presenter = (IotaMainPresenter) presenter;
        }
    }
}
