package com.welravia.mainapp.profile.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.profile.presenter.ChangePasswordPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the one presenter binding for ChangePasswordFragment; the list is sized for that single
 * entry.
 */
public class ChangePasswordPresenterBinder extends h_2<ChangePasswordFragment> {

    @Override
    public List<PresenterField<ChangePasswordFragment>> a() {
        List<PresenterField<ChangePasswordFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new ChangePasswordPresenterBinding());

        return presenterBindings;
    }

    public class ChangePasswordPresenterBinding extends PresenterField<ChangePasswordFragment> {

        public ChangePasswordPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, ChangePasswordPresenter.class);
        }

        @Override
        public d_2<?> providePresenter(ChangePasswordFragment delegate) {
            // Returns a fresh ChangePasswordPresenter on each call without consulting the
            // fragment.
            return new ChangePasswordPresenter();
        }

        @Override
        public void bind(ChangePasswordFragment delegate, d_2 presenter) {
            // The cast throws ClassCastException for any other presenter type.
            delegate.presenter = ((ChangePasswordPresenter) presenter);
        }

    }
}
