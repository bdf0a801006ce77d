/*
 * Gives Moxy the one presenter field of ResetPasswordStatusFragment, tagged "presenter" and LOCAL.
 * Moxy asks the fragment to create the presenter when none exists for the field. It then assigns
 * the presenter to the fragment's presenter field.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.login.presenter.ResetPasswordStatusPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds ResetPasswordStatusFragment's presenter field, as the binders beside the other screens do.
 */
public class ResetPasswordStatusFragmentPresenterBinder extends PresenterBinder<ResetPasswordStatusFragment> {
    @Override
    public List<PresenterField<ResetPasswordStatusFragment>> getPresenterFields() {
        List<PresenterField<ResetPasswordStatusFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<ResetPasswordStatusFragment> {
        public PresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, ResetPasswordStatusPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ResetPasswordStatusFragment delegated) {
            // The fragment builds its own presenter, so it controls the construction. Moxy calls
            // this only when it must create a presenter for the field.
            return delegated.createPresenter();
        }

        @Override
        public void bind(ResetPasswordStatusFragment delegated, MvpPresenter presenter) {
            // The cast assumes createPresenter returns a ResetPasswordStatusPresenter, the class
            // named in the constructor.
            delegated.presenter = (ResetPasswordStatusPresenter) presenter;
        }
    }
}
