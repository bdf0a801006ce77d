/*
 * Binds an OpenRequestsPresenter to an OpenRequestsFragment through the Moxy MVP library.
 * getPresenterFields yields one binding. providePresenter creates a fresh presenter with no
 * arguments, and bind writes it into the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.OpenRequestsPresenter;

import java.util.ArrayList;
import java.util.List;

public class OpenRequestsPresenterBinder extends PresenterBinder<OpenRequestsFragment> {
    @Override
    public List<PresenterField<OpenRequestsFragment>> getPresenterFields() {
        List<PresenterField<OpenRequestsFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<OpenRequestsFragment> {

        public PresenterBinding() {
            // The tag equals the field name that bind assigns. LOCAL scope with a null id keeps
            // the presenter to this fragment instance.
            super("presenter", PresenterType.LOCAL, null, OpenRequestsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(OpenRequestsFragment target) {
            return new OpenRequestsPresenter();
        }

        @Override
        public void bind(OpenRequestsFragment target, MvpPresenter presenter) {
            // A presenter of any other type makes this cast throw ClassCastException.
            target.presenter = (OpenRequestsPresenter) presenter;
        }
    }
}
