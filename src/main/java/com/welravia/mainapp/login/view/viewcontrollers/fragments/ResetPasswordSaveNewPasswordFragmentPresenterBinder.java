/*
 * Gives Moxy the one presenter field of ResetPasswordSaveNewPasswordFragment, tagged "presenter"
 * and LOCAL. When Moxy needs a new presenter, it asks the fragment itself to build one through
 * createPresenter. It then writes the result into the fragment's presenter field.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.login.presenter.ResetPasswordSavePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds ResetPasswordSaveNewPasswordFragment's presenter field, as the binders beside the other screens do.
 */
public class ResetPasswordSaveNewPasswordFragmentPresenterBinder extends PresenterBinder<ResetPasswordSaveNewPasswordFragment> {
    @Override
    public List<PresenterField<ResetPasswordSaveNewPasswordFragment>> getPresenterFields() {
        List<PresenterField<ResetPasswordSaveNewPasswordFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<ResetPasswordSaveNewPasswordFragment> {
        public PresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, ResetPasswordSavePresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ResetPasswordSaveNewPasswordFragment delegated) {
            // Creation is handed to the fragment, so the fragment decides how the presenter is
            // built and with what. Moxy calls this only when it has no presenter for the field
            // yet.
            return delegated.createPresenter();
        }

        @Override
        public void bind(ResetPasswordSaveNewPasswordFragment delegated, MvpPresenter presenter) {
            // The cast assumes createPresenter returns a ResetPasswordSavePresenter, the class
            // named in the constructor above.
            delegated.presenter = (ResetPasswordSavePresenter) presenter;
        }
    }
}
