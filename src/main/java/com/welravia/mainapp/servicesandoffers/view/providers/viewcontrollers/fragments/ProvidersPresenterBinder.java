/*
 * Links a BusinessListPresenter to a ProvidersListFragment for the Moxy MVP library:
 * getPresenterFields returns a single binding whose providePresenter creates the presenter and
 * whose bind assigns it to the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.providers.BusinessListPresenter;

import java.util.ArrayList;
import java.util.List;

public class ProvidersPresenterBinder extends PresenterBinder<ProvidersListFragment> {
    @Override
    public List<PresenterField<ProvidersListFragment>> getPresenterFields() {
        List<PresenterField<ProvidersListFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<ProvidersListFragment> {

        public PresenterBinding() {
            // LOCAL presenters belong to one view instance, hence the null id. The tag is the name
            // of the field written in bind.
            super("presenter", PresenterType.LOCAL, null, BusinessListPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ProvidersListFragment target) {
            // No-argument construction, independent of the fragment's state.
            return new BusinessListPresenter();
        }

        @Override
        public void bind(ProvidersListFragment target, MvpPresenter presenter) {
            target.presenter = (BusinessListPresenter) presenter;
        }
    }
}
