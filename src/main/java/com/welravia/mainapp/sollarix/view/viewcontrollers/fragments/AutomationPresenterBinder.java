/*
 * Supplies the Moxy MVP library with the presenter of SollarixAutomationFragment. The single
 * provider from getPresenterFields creates an IotaFilterPresenter, and bind writes it into the
 * fragment's presenter field, so that field must be visible to this package.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.IotaFilterPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

/**
 * Binds IotaFilterPresenter to SollarixAutomationFragment; the constructor's class and the cast must
 * agree.
 */
public class AutomationPresenterBinder extends PresenterBinder<SollarixAutomationFragment> {

    @Override
    public List<PresenterField<SollarixAutomationFragment>> getPresenterFields() {
        // Each call returns a new one-entry list; the provider is an inner class, so it is created
        // through this binder instance.
        List<PresenterField<SollarixAutomationFragment>> presenters = new ArrayList<>(1);
        presenters.add(new AutomationPresenterProvider());
        return presenters;
    }

    public class AutomationPresenterProvider extends PresenterField<SollarixAutomationFragment> {

        public AutomationPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, IotaFilterPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixAutomationFragment delegateAdapter) {
            // The fragment argument is unused; the presenter comes from the no-argument
            // constructor.
            return new IotaFilterPresenter();
        }

        @Override
        public void bind(SollarixAutomationFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (IotaFilterPresenter) presenter;
        }
    }
}
