/*
 * Connects SollarixTabsFragment to a SollarixTabsPresenter through the Moxy MVP library.
 * getPresenterFields supplies one provider, providePresenter constructs the presenter directly,
 * and bind assigns it to the fragment's presenter field.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.sollarix.presenter.SollarixTabsPresenter;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class TabsPresenterBinder extends PresenterBinder<SollarixTabsFragment> {

    @Override
    public List<PresenterField<SollarixTabsFragment>> getPresenterFields() {
        // Returns a new one-entry list on every call.
        List<PresenterField<SollarixTabsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new TabsPresenterProvider());
        return presenters;
    }

    public class TabsPresenterProvider extends PresenterField<SollarixTabsFragment> {

        public TabsPresenterProvider() {
            // Tag "presenter", LOCAL type, null id; this class must match the cast in bind.
            super("presenter", PresenterType.LOCAL, null, SollarixTabsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SollarixTabsFragment delegateAdapter) {
            // The fragment argument is unused.
            return new SollarixTabsPresenter();
        }

        @Override
        public void bind(SollarixTabsFragment fragment, MvpPresenter presenter) {
            // A presenter of any other class throws ClassCastException here.
            fragment.presenter = (SollarixTabsPresenter) presenter;
        }
    }
}
