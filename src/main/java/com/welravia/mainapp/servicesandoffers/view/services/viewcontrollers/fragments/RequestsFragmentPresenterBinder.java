/*
 * Binds a ServiceFormPresenter to a DisclaimerFragment for the Moxy MVP library: the single
 * binding from getPresenterFields builds a new ServiceFormPresenter in providePresenter and stores
 * it in the fragment's presenter field in bind.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.ServiceFormPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestsFragmentPresenterBinder extends PresenterBinder<DisclaimerFragment> {
    @Override
    public List<PresenterField<DisclaimerFragment>> getPresenterFields() {
        List<PresenterField<DisclaimerFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<DisclaimerFragment> {

        public PresenterBinding() {
            // LOCAL scope keeps the presenter to this fragment instance, so no id is given. The
            // tag names the bound field.
            super("presenter", PresenterType.LOCAL, null, ServiceFormPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(DisclaimerFragment target) {
            // Built with no arguments, independent of the fragment.
            return new ServiceFormPresenter();
        }

        @Override
        public void bind(DisclaimerFragment target, MvpPresenter presenter) {
            target.presenter = (ServiceFormPresenter) presenter;
        }
    }
}
