/*
 * Tells Moxy how to give FrontDeskInstructionFragment its presenter. getPresenterFields returns
 * one PresenterField. That field obtains the presenter from the fragment's createPresenter and
 * then stores it in the fragment's presenter field. The binding uses tag "presenter", type LOCAL
 * and no presenter id.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class FrontDeskInstructionFragmentBinder extends PresenterBinder<FrontDeskInstructionFragment> {
    @Override
    public List<PresenterField<FrontDeskInstructionFragment>> getPresenterFields() {
        List<PresenterField<FrontDeskInstructionFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new FrontDeskInstructionPresenterBinding());
        return presenterBindings;
    }

    public class FrontDeskInstructionPresenterBinding extends PresenterField<FrontDeskInstructionFragment> {
        public FrontDeskInstructionPresenterBinding() {
            // The arguments are tag, presenter type, presenter id and presenter class; the id is
            // null here.
            super("presenter", PresenterType.LOCAL, null, FrontDeskInstructionPresenter.class);
        }

        // The fragment supplies its own presenter instance.
        @Override
        public MvpPresenter<?> providePresenter(FrontDeskInstructionFragment delegate) {
            return delegate.createPresenter();
        }

        @Override
        public void bind(FrontDeskInstructionFragment delegate, MvpPresenter presenter) {
            // The cast succeeds only if createPresenter returns a FrontDeskInstructionPresenter;
            // the field is written directly, so it must stay visible to this package.
            delegate.presenter = (FrontDeskInstructionPresenter) presenter;
        }
    }
}
