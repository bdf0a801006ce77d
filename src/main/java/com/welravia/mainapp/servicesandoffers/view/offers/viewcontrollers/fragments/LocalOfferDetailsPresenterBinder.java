/*
 * Attaches a LocalOfferDetailsPresenter to a LocalOfferDetailsFragment through the Moxy MVP
 * library. getPresenterFields hands the library one PresenterBinding. The library asks
 * providePresenter for an instance, which the fragment builds itself through createPresenter. It
 * then calls bind to store that instance in the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.offers.LocalOfferDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

public class LocalOfferDetailsPresenterBinder extends PresenterBinder<LocalOfferDetailsFragment> {
    @Override
    public List<PresenterField<LocalOfferDetailsFragment>> getPresenterFields() {
        // Capacity one, since exactly one binding is added below.
        List<PresenterField<LocalOfferDetailsFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<LocalOfferDetailsFragment> {

        public PresenterBinding() {
            // The tag matches the name of the field written in bind. LOCAL scope ties the
            // presenter to this view, so no shared id is given.
            super("presenter", PresenterType.LOCAL, null, LocalOfferDetailsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(LocalOfferDetailsFragment target) {
            return target.createPresenter();
        }

        @Override
        public void bind(LocalOfferDetailsFragment target, MvpPresenter presenter) {
            target.presenter = (LocalOfferDetailsPresenter) presenter;
        }
    }
}
