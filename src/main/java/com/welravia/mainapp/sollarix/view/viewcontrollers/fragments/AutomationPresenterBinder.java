package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.IotaFilterPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

/**
 * Binds IotaFilterPresenter to SollarixAutomationFragment; the constructor's class and the cast must
 * agree.
 */
public class AutomationPresenterBinder extends h_2<SollarixAutomationFragment> {

    @Override
    public List<a<SollarixAutomationFragment>> a() {
        List<a<SollarixAutomationFragment>> presenters = new ArrayList<>(1);
        presenters.add(new AutomationPresenterProvider());
        return presenters;
    }

    public class AutomationPresenterProvider extends a<SollarixAutomationFragment> {

        public AutomationPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, IotaFilterPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixAutomationFragment delegateAdapter) {
            // Built directly, so the fragment has no say in how it is created.
            return new IotaFilterPresenter();
        }

        @Override
        public void a(SollarixAutomationFragment fragment, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not an IotaFilterPresenter.
            fragment.presenter = (IotaFilterPresenter) presenter;
        }
    }
}
