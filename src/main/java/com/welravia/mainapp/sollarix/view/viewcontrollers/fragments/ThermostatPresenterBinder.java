/*
 * Binds the presenter of SollarixThermostatFragment for the Moxy MVP library. Its one provider
 * asks the fragment's createPresenter for a SollarixThermostatPresenter, and bind stores the
 * result in the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixThermostatPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class ThermostatPresenterBinder extends PresenterBinder<SollarixThermostatFragment> {

    @Override
    public List<PresenterField<SollarixThermostatFragment>> getPresenterFields() {
        // A new list holding one new provider is built on each call.
        List<PresenterField<SollarixThermostatFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ThermostatPresenterProvider());
        return presenters;
    }

    public class ThermostatPresenterProvider extends PresenterField<SollarixThermostatFragment> {

        public ThermostatPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixThermostatPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixThermostatFragment delegateAdapter) {
            // The delegateAdapter argument is the fragment itself, so construction and any setup
            // live in its createPresenter.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixThermostatFragment fragment, MvpPresenter presenter) {
            // Cast must match SollarixThermostatPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixThermostatPresenter) presenter;
        }
    }
}
