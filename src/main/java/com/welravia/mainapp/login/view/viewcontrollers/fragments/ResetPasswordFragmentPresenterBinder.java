/*
 * Gives Moxy the one presenter field of ResetPasswordFragment. getPresenterFields returns a single
 * PresenterField, tagged "presenter" and LOCAL. When Moxy must create a presenter it asks that
 * field for a ForgotPasswordPresenter, then uses the field to write the presenter into the
 * fragment's presenter field.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.login.presenter.ForgotPasswordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds ResetPasswordFragment's presenter field, as the binders beside the other screens do.
 */
public class ResetPasswordFragmentPresenterBinder extends PresenterBinder<ResetPasswordFragment> {
    @Override
    public List<PresenterField<ResetPasswordFragment>> getPresenterFields() {
        List<PresenterField<ResetPasswordFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<ResetPasswordFragment> {
        public PresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, ForgotPasswordPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ResetPasswordFragment delegated) {
            // Built with the no-argument constructor, so nothing from the fragment reaches this
            // presenter when it is made.
            return new ForgotPasswordPresenter();
        }

        @Override
        public void bind(ResetPasswordFragment delegated, MvpPresenter presenter) {
            // The cast matches the class passed to the super constructor, so providePresenter must
            // keep returning a ForgotPasswordPresenter.
            delegated.presenter = (ForgotPasswordPresenter) presenter;
        }
    }
}
