/*
 * Moxy presenter binder for ChangePasswordFragment. It reports one PresenterField for the
 * fragment's presenter field, creates a ChangePasswordPresenter when one is needed, and writes the
 * presenter into that field. The library reads the bindings from getPresenterFields, obtains a new
 * presenter through providePresenter when none is stored, and then passes it to bind.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.profile.presenter.ChangePasswordPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordPresenterBinder extends PresenterBinder<ChangePasswordFragment> {

    @Override
    public List<PresenterField<ChangePasswordFragment>> getPresenterFields() {
        List<PresenterField<ChangePasswordFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new ChangePasswordPresenterBinding());

        return presenterBindings;
    }

    public class ChangePasswordPresenterBinding extends PresenterField<ChangePasswordFragment> {

        public ChangePasswordPresenterBinding() {
            // LOCAL type with a null presenter id scopes the presenter to this fragment's delegate
            // under the tag "presenter" rather than sharing it globally.
            super("presenter", PresenterType.LOCAL, null, ChangePasswordPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ChangePasswordFragment delegate) {
            return new ChangePasswordPresenter();
        }

        @Override
        public void bind(ChangePasswordFragment delegate, MvpPresenter presenter) {
            // The cast throws ClassCastException if the supplied presenter is not a
            // ChangePasswordPresenter, and the fragment's presenter field must be visible to this
            // package.
            delegate.presenter = ((ChangePasswordPresenter) presenter);
        }

    }
}
