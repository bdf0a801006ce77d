/*
 * Tells Moxy how to give FrontDeskInstructionTypeFragment its presenter. getPresenterFields
 * returns one PresenterField with tag "presenter", type LOCAL and no presenter id. That field
 * creates the presenter itself and stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionTypesPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class FrontDeskInstructionTypesFragmentBinder extends PresenterBinder<FrontDeskInstructionTypeFragment> {
    @Override
    public List<PresenterField<FrontDeskInstructionTypeFragment>> getPresenterFields() {
        List<PresenterField<FrontDeskInstructionTypeFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new FrontDeskInstructionTypesPresenterBinding());
        return presenterBindings;
    }

    public class FrontDeskInstructionTypesPresenterBinding extends PresenterField<FrontDeskInstructionTypeFragment> {
        public FrontDeskInstructionTypesPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, FrontDeskInstructionTypesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(FrontDeskInstructionTypeFragment delegate) {
            // Builds the presenter with its no-argument constructor; the fragment has no say in
            // which instance is used.
            return new FrontDeskInstructionTypesPresenter();
        }

        @Override
        public void bind(FrontDeskInstructionTypeFragment delegate, MvpPresenter presenter) {
            // Assigns straight into the fragment's presenter field, so that field must stay
            // non-private and of a type this presenter fits.
            delegate.presenter = (FrontDeskInstructionTypesPresenter) presenter;
        }
    }
}
