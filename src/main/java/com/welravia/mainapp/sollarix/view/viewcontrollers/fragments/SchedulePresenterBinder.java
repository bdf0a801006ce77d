/*
 * Gives the Moxy MVP library the presenter of SollarixRoutineMenuFragment. getPresenterFields
 * returns a single provider that builds an IotaMainPresenter, and bind writes that presenter into
 * the fragment's presenter field, which must not be private.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.IotaMainPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

/**
 * Binds IotaMainPresenter to SollarixRoutineMenuFragment; the constructor's class and the cast must
 * agree.
 */
public class SchedulePresenterBinder extends PresenterBinder<SollarixRoutineMenuFragment> {

    @Override
    public List<PresenterField<SollarixRoutineMenuFragment>> getPresenterFields() {
        // Returns a new one-entry list per call; the inner-class provider is created through this
        // binder.
        List<PresenterField<SollarixRoutineMenuFragment>> presenters = new ArrayList<>(1);
        presenters.add(new SchedulePresenterProvider());
        return presenters;
    }

    public class SchedulePresenterProvider extends PresenterField<SollarixRoutineMenuFragment> {

        public SchedulePresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, IotaMainPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixRoutineMenuFragment delegateAdapter) {
            // The fragment argument plays no part in creating the presenter.
            return new IotaMainPresenter();
        }

        @Override
        public void bind(SollarixRoutineMenuFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (IotaMainPresenter) presenter;
        }
    }
}
