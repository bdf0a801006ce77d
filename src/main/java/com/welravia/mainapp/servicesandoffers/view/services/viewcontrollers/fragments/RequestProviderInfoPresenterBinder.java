/*
 * Gives a RequestProviderInfoFragment its RequestProviderInfoPresenter through the Moxy MVP
 * library. getPresenterFields returns one binding. The library calls providePresenter, which gets
 * the instance from the fragment's provideRequestProviderInfoPresenter. It then calls bind, which
 * assigns that instance to the fragment's requestProviderInfoPresenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.RequestProviderInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestProviderInfoPresenterBinder extends PresenterBinder<RequestProviderInfoFragment> {
    @Override
    public List<PresenterField<RequestProviderInfoFragment>> getPresenterFields() {
        List<PresenterField<RequestProviderInfoFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<RequestProviderInfoFragment> {

        public PresenterBinding() {
            // The tag matches the requestProviderInfoPresenter field written in bind. LOCAL scope
            // with a null id keeps the presenter per view instance.
            super("requestProviderInfoPresenter", PresenterType.LOCAL, null, RequestProviderInfoPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RequestProviderInfoFragment target) {
            return target.provideRequestProviderInfoPresenter();
        }

        @Override
        public void bind(RequestProviderInfoFragment target, MvpPresenter presenter) {
            // Throws ClassCastException for a presenter of another type.
            target.requestProviderInfoPresenter = (RequestProviderInfoPresenter) presenter;
        }
    }
}
