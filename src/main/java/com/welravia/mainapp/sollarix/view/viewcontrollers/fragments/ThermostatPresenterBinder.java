package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixThermostatPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class ThermostatPresenterBinder extends h_2<SollarixThermostatFragment> {

    @Override
    public List<a<SollarixThermostatFragment>> a() {
        List<a<SollarixThermostatFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ThermostatPresenterProvider());
        return presenters;
    }

    public class ThermostatPresenterProvider extends a<SollarixThermostatFragment> {

        public ThermostatPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixThermostatPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixThermostatFragment delegateAdapter) {
            // Delegates construction to the fragment's createPresenter, so the fragment controls
            // how it is built.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixThermostatFragment fragment, d_2 presenter) {
            // Cast must match SollarixThermostatPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixThermostatPresenter) presenter;
        }
    }
}
