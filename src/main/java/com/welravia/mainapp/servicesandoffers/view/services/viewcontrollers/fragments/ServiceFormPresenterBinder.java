/*
 * Connects a ServiceRequestFormPresenter to a ServiceFormDetailsFragment through the Moxy MVP
 * library: the one binding from getPresenterFields lets providePresenter call the fragment's
 * createPresenter and lets bind assign the result to the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.ServiceRequestFormPresenter;

import java.util.ArrayList;
import java.util.List;

public class ServiceFormPresenterBinder extends PresenterBinder<ServiceFormDetailsFragment> {
    @Override
    public List<PresenterField<ServiceFormDetailsFragment>> getPresenterFields() {
        List<PresenterField<ServiceFormDetailsFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<ServiceFormDetailsFragment> {

        public PresenterBinding() {
            // LOCAL scope ties the presenter to this view with no shared id. The tag names the
            // bound field.
            super("presenter", PresenterType.LOCAL, null, ServiceRequestFormPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ServiceFormDetailsFragment target) {
            return target.createPresenter();
        }

        @Override
        public void bind(ServiceFormDetailsFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException for any other presenter type.
            target.presenter = (ServiceRequestFormPresenter) presenter;
        }
    }
}
