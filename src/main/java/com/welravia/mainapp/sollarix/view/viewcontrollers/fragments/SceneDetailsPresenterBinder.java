/*
 * Links SollarixSceneDetailsFragment to a SollarixSceneDetailsPresenter for the Moxy MVP library.
 * getPresenterFields returns a single provider whose providePresenter calls the fragment's
 * createPresenter, and bind then assigns the instance to the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixSceneDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class SceneDetailsPresenterBinder extends PresenterBinder<SollarixSceneDetailsFragment> {
    @Override
    public List<PresenterField<SollarixSceneDetailsFragment>> getPresenterFields() {
        // Each call creates a new list sized for its one provider.
        List<PresenterField<SollarixSceneDetailsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new SceneDetailsPresenterProvider());
        return presenters;
    }

    public class SceneDetailsPresenterProvider extends PresenterField<SollarixSceneDetailsFragment> {

        public SceneDetailsPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id.
            super("presenter", PresenterType.LOCAL, null, SollarixSceneDetailsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixSceneDetailsFragment delegateAdapter) {
            // Construction is left to the fragment, so any setup of the presenter happens in
            // createPresenter.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixSceneDetailsFragment fragment, MvpPresenter presenter) {
            // Cast must agree with SollarixSceneDetailsPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixSceneDetailsPresenter) presenter;
        }
    }
}
