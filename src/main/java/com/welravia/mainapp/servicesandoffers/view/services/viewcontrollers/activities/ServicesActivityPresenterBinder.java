/*
 * Connects a ServicesPresenter to a ServicesActivity through the Moxy MVP library. The library
 * reads one binding from getPresenterFields and asks providePresenter for a new ServicesPresenter
 * when it needs one. It hands that instance to bind, which assigns the activity's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.ServicesPresenter;

import java.util.ArrayList;
import java.util.List;

public class ServicesActivityPresenterBinder extends PresenterBinder<ServicesActivity> {
    @Override
    public List<PresenterField<ServicesActivity>> getPresenterFields() {
        List<PresenterField<ServicesActivity>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<ServicesActivity> {

        public PresenterBinding() {
            // The tag is the field name used in bind. LOCAL scope ties the presenter to this
            // activity, so the id is null.
            super("presenter", PresenterType.LOCAL, null, ServicesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ServicesActivity target) {
            return new ServicesPresenter();
        }

        @Override
        public void bind(ServicesActivity target, MvpPresenter presenter) {
            target.presenter = (ServicesPresenter) presenter;
        }
    }
}
