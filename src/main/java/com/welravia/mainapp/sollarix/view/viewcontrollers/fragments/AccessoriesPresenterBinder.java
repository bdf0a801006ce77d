/*
 * Connects SollarixAccessoriesFragment with a SollarixAccessoriesPresenter through the Moxy MVP
 * library. getPresenterFields gives the library one provider. That provider's providePresenter
 * asks the fragment's createPresenter for the instance, and bind stores the instance in the
 * fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixAccessoriesPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class AccessoriesPresenterBinder extends PresenterBinder<SollarixAccessoriesFragment> {

    @Override
    public List<PresenterField<SollarixAccessoriesFragment>> getPresenterFields() {
        // Each call builds a fresh one-entry list holding a new provider.
        List<PresenterField<SollarixAccessoriesFragment>> presenters = new ArrayList<>(1);
        presenters.add(new AccessoriesPresenterProvider());
        return presenters;
    }

    public class AccessoriesPresenterProvider extends PresenterField<SollarixAccessoriesFragment> {

        public AccessoriesPresenterProvider() {
            // Tag "presenter", LOCAL type and a null id; the class named here must match the cast
            // in bind, or binding throws ClassCastException.
            super("presenter", PresenterType.LOCAL, null, SollarixAccessoriesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixAccessoriesFragment delegateAdapter) {
            return delegateAdapter.createPresenter();
        }

        @Override
        public void bind(SollarixAccessoriesFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (SollarixAccessoriesPresenter) presenter;
        }
    }
}
