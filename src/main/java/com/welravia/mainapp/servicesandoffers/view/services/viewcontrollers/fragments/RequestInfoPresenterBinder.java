/*
 * Supplies a RequestInfoFragment with its RequestInfoPresenter through the Moxy MVP library: the
 * one binding lets the library get the presenter from the fragment's createPresenter and then
 * store it through bind.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.RequestInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestInfoPresenterBinder extends PresenterBinder<RequestInfoFragment> {
    @Override
    public List<PresenterField<RequestInfoFragment>> getPresenterFields() {
        List<PresenterField<RequestInfoFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<RequestInfoFragment> {

        public PresenterBinding() {
            // LOCAL scope with a null id keeps the presenter per view rather than shared. The tag
            // names the field set in bind.
            super("presenter", PresenterType.LOCAL, null, RequestInfoPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RequestInfoFragment target) {
            // Creation is left to the fragment, so anything the presenter needs comes from the
            // fragment.
            return target.createPresenter();
        }

        @Override
        public void bind(RequestInfoFragment target, MvpPresenter presenter) {
            target.presenter = (RequestInfoPresenter) presenter;
        }
    }
}
