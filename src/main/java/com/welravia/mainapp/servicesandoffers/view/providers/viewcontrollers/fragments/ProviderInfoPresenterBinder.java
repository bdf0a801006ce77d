/*
 * Gives a ProviderInfoFragment its ProviderInfoPresenter through the Moxy MVP library. The library
 * takes the one binding from getPresenterFields and calls providePresenter, which defers to the
 * fragment's createPresenter. It then calls bind, which stores the result in the fragment.
 */
package com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.providers.ProviderInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class ProviderInfoPresenterBinder extends PresenterBinder<ProviderInfoFragment> {
    @Override
    public List<PresenterField<ProviderInfoFragment>> getPresenterFields() {
        List<PresenterField<ProviderInfoFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<ProviderInfoFragment> {

        public PresenterBinding() {
            // The tag matches the presenter field, and LOCAL scope means no shared id.
            super("presenter", PresenterType.LOCAL, null, ProviderInfoPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ProviderInfoFragment target) {
            return target.createPresenter();
        }

        @Override
        public void bind(ProviderInfoFragment target, MvpPresenter presenter) {
            // Throws ClassCastException if the presenter passed is not a ProviderInfoPresenter.
            target.presenter = (ProviderInfoPresenter) presenter;
        }
    }
}
