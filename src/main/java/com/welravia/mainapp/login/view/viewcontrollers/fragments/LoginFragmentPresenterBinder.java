/*
 * Hands Moxy the single presenter field of LoginFragment: getPresenterFields lists one
 * PresenterProvider, which builds a LoginPresenter and then stores it in the fragment's presenter
 * field.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.login.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds LoginFragment's presenter field, as the binders beside the other screens do.
 */
public class LoginFragmentPresenterBinder extends PresenterBinder<LoginFragment> {
    @Override
    public List<PresenterField<LoginFragment>> getPresenterFields() {
        List<PresenterField<LoginFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<LoginFragment> {
        public PresenterProvider() {
            // Passes the field name, LOCAL scope, no tag and the presenter class; bind writes the
            // fragment field of that name.
            super("presenter", PresenterType.LOCAL, null, LoginPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(LoginFragment delegated) {
            return new LoginPresenter();
        }

        @Override
        public void bind(LoginFragment delegated, MvpPresenter presenter) {
            // The presenter arrives typed as MvpPresenter and is cast to the LoginPresenter that
            // providePresenter creates.
            delegated.presenter = (LoginPresenter) presenter;
        }
    }
}
