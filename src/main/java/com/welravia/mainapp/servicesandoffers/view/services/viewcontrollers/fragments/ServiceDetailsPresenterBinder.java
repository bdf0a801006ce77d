/*
 * Attaches a ServicesListPresenter to a ServicesListFragment through the Moxy MVP library. The
 * library reads the one binding and gets a fresh presenter from providePresenter. It hands that
 * presenter to bind, which sets the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.ServicesListPresenter;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailsPresenterBinder extends PresenterBinder<ServicesListFragment> {
    @Override
    public List<PresenterField<ServicesListFragment>> getPresenterFields() {
        List<PresenterField<ServicesListFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<ServicesListFragment> {

        public PresenterBinding() {
            // The tag equals the field that bind writes. LOCAL scope with a null id means the
            // presenter is not shared between views.
            super("presenter", PresenterType.LOCAL, null, ServicesListPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ServicesListFragment target) {
            return new ServicesListPresenter();
        }

        @Override
        public void bind(ServicesListFragment target, MvpPresenter presenter) {
            // Any other presenter type makes the cast throw ClassCastException.
            target.presenter = (ServicesListPresenter) presenter;
        }
    }
}
