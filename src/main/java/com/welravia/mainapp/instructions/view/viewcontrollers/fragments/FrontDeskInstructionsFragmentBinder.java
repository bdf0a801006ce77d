/*
 * Tells Moxy how to give FrontDeskInstructionsFragment its presenter. getPresenterFields returns
 * one PresenterField. That field creates a FrontDeskInstructionsPresenter with its no-argument
 * constructor and stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class FrontDeskInstructionsFragmentBinder extends PresenterBinder<FrontDeskInstructionsFragment> {
    @Override
    public List<PresenterField<FrontDeskInstructionsFragment>> getPresenterFields() {
        List<PresenterField<FrontDeskInstructionsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new FrontDeskInstructionsPresenterBinding());
        return presenterBindings;
    }

    public class FrontDeskInstructionsPresenterBinding extends PresenterField<FrontDeskInstructionsFragment> {
        public FrontDeskInstructionsPresenterBinding() {
            // Uses PresenterType.WEAK and tag "FrontDeskInstructionsPresenter", where the two
            // other fragment binders use LOCAL and tag "presenter"; the presenter id is null.
            super("FrontDeskInstructionsPresenter", PresenterType.WEAK, null, FrontDeskInstructionsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(FrontDeskInstructionsFragment delegate) {
            return new FrontDeskInstructionsPresenter();
        }

        @Override
        public void bind(FrontDeskInstructionsFragment delegate, MvpPresenter presenter) {
            // Assigns straight into the fragment's presenter field, so that field must stay
            // non-private and able to hold this presenter type.
            delegate.presenter = (FrontDeskInstructionsPresenter) presenter;
        }
    }
}
