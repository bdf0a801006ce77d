/*
 * Moxy presenter binder for ProfilePickerFragment. It reports one PresenterField of type LOCAL,
 * tagged "presenter", whose presenter is built by the fragment itself and stored into its
 * presenter field as an ItemUpdatePresenter. The library asks for the fields, calls
 * providePresenter only when it needs a new presenter, then calls bind.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.profile.presenter.ItemUpdatePresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ProfilePickerPresenterBinder extends PresenterBinder<ProfilePickerFragment> {

    @Override
    public List<PresenterField<ProfilePickerFragment>> getPresenterFields() {
        List<PresenterField<ProfilePickerFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new ProfilePickerPresenterBinding());

        return presenterBindings;
    }

    public class ProfilePickerPresenterBinding extends PresenterField<ProfilePickerFragment> {

        public ProfilePickerPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, ItemUpdatePresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfilePickerFragment delegate) {
            // Construction is left to the fragment's createPresenter. Its result must be an
            // ItemUpdatePresenter, otherwise the cast in bind throws ClassCastException.
            return delegate.createPresenter();
        }

        @Override
        public void bind(ProfilePickerFragment delegate, MvpPresenter presenter) {
            // The fragment's presenter field must be reachable from this package for this
            // assignment to compile.
            delegate.presenter = ((ItemUpdatePresenter) presenter);
        }

    }
}
