/*
 * Supplies the Moxy MVP library with the presenter of SollarixRoutineTimeTriggerFragment.
 * getPresenterFields returns a single provider. providePresenter has the fragment build the
 * SollarixRoutineTimeTriggerPresenter through createPresenter, and bind assigns it to the
 * fragment's presenter field, which must be visible to this package.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixRoutineTimeTriggerPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class TimeTriggerPresenterBinder extends PresenterBinder<SollarixRoutineTimeTriggerFragment> {

    @Override
    public List<PresenterField<SollarixRoutineTimeTriggerFragment>> getPresenterFields() {
        // Each call yields a fresh one-entry list, with the inner-class provider created through
        // this binder.
        List<PresenterField<SollarixRoutineTimeTriggerFragment>> presenters = new ArrayList<>(1);
        presenters.add(new TimeTriggerPresenterProvider());
        return presenters;
    }

    public class TimeTriggerPresenterProvider extends PresenterField<SollarixRoutineTimeTriggerFragment> {

        public TimeTriggerPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixRoutineTimeTriggerPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixRoutineTimeTriggerFragment delegateAdapter) {
            // Returns whatever the fragment's createPresenter builds, unchanged.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixRoutineTimeTriggerFragment fragment, MvpPresenter presenter) {
            // Cast must match SollarixRoutineTimeTriggerPresenter.class passed to super, or it
            // throws.
            fragment.presenter = (SollarixRoutineTimeTriggerPresenter) presenter;
        }
    }
}
