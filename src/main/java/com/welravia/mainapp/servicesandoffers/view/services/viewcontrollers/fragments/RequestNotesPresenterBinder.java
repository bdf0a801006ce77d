/*
 * Connects a RequestNotesPresenter to a RequestNotesFragment through the Moxy MVP library. The
 * library reads the single binding and calls providePresenter, which delegates to the fragment's
 * createPresenter. It then passes the instance to bind, which sets the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.RequestNotesPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestNotesPresenterBinder extends PresenterBinder<RequestNotesFragment> {
    @Override
    public List<PresenterField<RequestNotesFragment>> getPresenterFields() {
        List<PresenterField<RequestNotesFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<RequestNotesFragment> {

        public PresenterBinding() {
            // The tag matches the bound field. LOCAL scope keeps one presenter per view, so the id
            // is null.
            super("presenter", PresenterType.LOCAL, null, RequestNotesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RequestNotesFragment target) {
            return target.createPresenter();
        }

        @Override
        public void bind(RequestNotesFragment target, MvpPresenter presenter) {
            // The cast fails with ClassCastException on any other presenter type.
            target.presenter = (RequestNotesPresenter) presenter;
        }
    }
}
