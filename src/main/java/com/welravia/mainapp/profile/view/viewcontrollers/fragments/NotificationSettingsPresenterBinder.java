/*
 * Moxy presenter binder for LoginAndPasswordFragment. It reports one PresenterField that creates a
 * LoginAndPasswordPresenter and assigns it to the fragment's presenter field. getPresenterFields
 * builds a new single-element list on each call; providePresenter supplies a fresh presenter only
 * when the library needs one; bind then stores whatever presenter the library hands over.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.profile.presenter.LoginAndPasswordPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsPresenterBinder extends PresenterBinder<LoginAndPasswordFragment> {

    @Override
    public List<PresenterField<LoginAndPasswordFragment>> getPresenterFields() {
        List<PresenterField<LoginAndPasswordFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new NotificationSettingsPresenterBinding());

        return presenterBindings;
    }

    public class NotificationSettingsPresenterBinding extends PresenterField<LoginAndPasswordFragment> {

        public NotificationSettingsPresenterBinding() {
            // LOCAL type with no presenter id keeps the presenter tied to this fragment's delegate
            // under the tag "presenter".
            super("presenter", PresenterType.LOCAL, null, LoginAndPasswordPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(LoginAndPasswordFragment delegate) {
            return new LoginAndPasswordPresenter();
        }

        @Override
        public void bind(LoginAndPasswordFragment delegate, MvpPresenter presenter) {
            // The cast fails with ClassCastException if the presenter is not a
            // LoginAndPasswordPresenter.
            delegate.presenter = ((LoginAndPasswordPresenter) presenter);
        }

    }
}
