/*
 * Supplies and stores the LocalOfferProviderInfoPresenter of a LocalOfferProviderInfoFragment for
 * the Moxy MVP library. The library reads the single binding from getPresenterFields and gets a
 * presenter from providePresenter when it needs one. It then passes that presenter to bind, which
 * writes it into the fragment.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.offers.LocalOfferProviderInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class LocalOfferProviderInfoPresenterBinder extends PresenterBinder<LocalOfferProviderInfoFragment> {
    @Override
    public List<PresenterField<LocalOfferProviderInfoFragment>> getPresenterFields() {
        List<PresenterField<LocalOfferProviderInfoFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<LocalOfferProviderInfoFragment> {

        public PresenterBinding() {
            // The tag equals the fragment field name set in bind, and LOCAL scope with a null id
            // keeps the presenter per view.
            super("localOfferProviderInfoPresenter", PresenterType.LOCAL, null, LocalOfferProviderInfoPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(LocalOfferProviderInfoFragment target) {
            // The instance is whatever the fragment's tryToOpenExternalMap method returns.
            return target.tryToOpenExternalMap();
        }

        @Override
        public void bind(LocalOfferProviderInfoFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the library hands back a presenter of another
            // type.
            target.localOfferProviderInfoPresenter = (LocalOfferProviderInfoPresenter) presenter;
        }
    }
}
