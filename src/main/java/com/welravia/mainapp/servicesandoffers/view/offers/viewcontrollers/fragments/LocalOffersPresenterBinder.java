/*
 * Connects an OffersListPresenter to a LocalOffersFragment through the Moxy MVP library:
 * getPresenterFields returns one binding, providePresenter builds the presenter, and bind stores
 * it in the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.offers.OffersListPresenter;

import java.util.ArrayList;
import java.util.List;

public class LocalOffersPresenterBinder extends PresenterBinder<LocalOffersFragment> {
    @Override
    public List<PresenterField<LocalOffersFragment>> getPresenterFields() {
        List<PresenterField<LocalOffersFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<LocalOffersFragment> {

        public PresenterBinding() {
            // LOCAL scope keeps the presenter to this fragment instance, so no shared id is
            // passed. The tag names the field that bind writes.
            super("presenter", PresenterType.LOCAL, null, OffersListPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(LocalOffersFragment target) {
            // Built directly with no arguments, so it takes nothing from the fragment.
            return new OffersListPresenter();
        }

        @Override
        public void bind(LocalOffersFragment target, MvpPresenter presenter) {
            target.presenter = (OffersListPresenter) presenter;
        }
    }
}
