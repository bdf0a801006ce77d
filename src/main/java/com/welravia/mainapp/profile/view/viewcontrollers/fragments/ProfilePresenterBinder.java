/*
 * Moxy presenter binder for ProfileFragment. It reports one LOCAL PresenterField tagged
 * "presenter" with no presenter id, lets the fragment construct the ProfilePresenter, and writes
 * the result into the fragment's presenter field. The library gets the bindings from
 * getPresenterFields, calls providePresenter when no presenter is stored, and then binds it.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.profile.presenter.ProfilePresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ProfilePresenterBinder extends PresenterBinder<ProfileFragment> {

    @Override
    public List<PresenterField<ProfileFragment>> getPresenterFields() {
        List<PresenterField<ProfileFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new ProfilePresenterBinding());

        return presenterBindings;
    }

    public class ProfilePresenterBinding extends PresenterField<ProfileFragment> {

        public ProfilePresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, ProfilePresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileFragment delegate) {
            // The presenter comes from the fragment's createPresenter rather than a constructor
            // here. It must be a ProfilePresenter, or bind's cast throws ClassCastException.
            return delegate.createPresenter();
        }

        @Override
        public void bind(ProfileFragment delegate, MvpPresenter presenter) {
            delegate.presenter = ((ProfilePresenter) presenter);
        }

    }
}
