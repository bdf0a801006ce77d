/*
 * Provides the presenter of SollarixScenesFragment to the Moxy MVP library. One provider, built
 * fresh in getPresenterFields, creates a SollarixScenesPresenter, and bind sets it as the
 * fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixScenesPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class ScenesPresenterBinder extends PresenterBinder<SollarixScenesFragment>{

    @Override
    public List<PresenterField<SollarixScenesFragment>> getPresenterFields() {
        // The list is new on every call and holds exactly one provider.
        List<PresenterField<SollarixScenesFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ScenesPresenterProvider());
        return presenters;
    }

    public class ScenesPresenterProvider extends PresenterField<SollarixScenesFragment> {

        public ScenesPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixScenesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixScenesFragment delegateAdapter) {
            // Ignores the fragment argument and uses the no-argument constructor.
            return new SollarixScenesPresenter();
        }

        @Override
        public void bind(SollarixScenesFragment fragment, MvpPresenter presenter) {
            // Cast must match SollarixScenesPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixScenesPresenter) presenter;
        }

    }
}
