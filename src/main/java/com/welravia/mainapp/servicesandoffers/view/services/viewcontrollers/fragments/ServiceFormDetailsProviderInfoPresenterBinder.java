/*
 * Supplies a ServiceFormDetailsProviderInfoFragment with its
 * ServiceFormDetailsProviderInfoPresenter through the Moxy MVP library. The library takes the
 * single binding from getPresenterFields and gets the instance from providePresenter. It then
 * passes the instance to bind, which stores it in the fragment's
 * serviceFormDetailsProviderInfoPresenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.ServiceFormDetailsProviderInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class ServiceFormDetailsProviderInfoPresenterBinder extends PresenterBinder<ServiceFormDetailsProviderInfoFragment> {
    @Override
    public List<PresenterField<ServiceFormDetailsProviderInfoFragment>> getPresenterFields() {
        List<PresenterField<ServiceFormDetailsProviderInfoFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<ServiceFormDetailsProviderInfoFragment> {

        public PresenterBinding() {
            // The tag matches the field written in bind. LOCAL scope with a null id keeps the
            // presenter per view instance.
            super("serviceFormDetailsProviderInfoPresenter", PresenterType.LOCAL, null, ServiceFormDetailsProviderInfoPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ServiceFormDetailsProviderInfoFragment target) {
            // The presenter is whatever the fragment's tryToOpenExternalMap method returns.
            return target.tryToOpenExternalMap();
        }

        @Override
        public void bind(ServiceFormDetailsProviderInfoFragment target, MvpPresenter presenter) {
            // ClassCastException results if the presenter is of another type.
            target.serviceFormDetailsProviderInfoPresenter = (ServiceFormDetailsProviderInfoPresenter) presenter;
        }
    }
}
