package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixRoutineTimeTriggerPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class TimeTriggerPresenterBinder extends h_2<SollarixRoutineTimeTriggerFragment> {

    @Override
    public List<a<SollarixRoutineTimeTriggerFragment>> a() {
        List<a<SollarixRoutineTimeTriggerFragment>> presenters = new ArrayList<>(1);
        presenters.add(new TimeTriggerPresenterProvider());
        return presenters;
    }

    public class TimeTriggerPresenterProvider extends a<SollarixRoutineTimeTriggerFragment> {

        public TimeTriggerPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixRoutineTimeTriggerPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixRoutineTimeTriggerFragment delegateAdapter) {
            // Delegates construction to the fragment's createPresenter, so the fragment controls
            // how the trigger presenter is set up.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixRoutineTimeTriggerFragment fragment, d_2 presenter) {
            // Cast must match SollarixRoutineTimeTriggerPresenter.class passed to super, or it
            // throws.
            fragment.presenter = (SollarixRoutineTimeTriggerPresenter) presenter;
        }
    }
}
