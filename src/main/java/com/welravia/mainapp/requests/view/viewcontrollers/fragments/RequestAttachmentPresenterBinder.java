/*
 * Tells Moxy how StatusPickerFragment gets its StatusFilterPresenter. It declares a single LOCAL
 * field whose providePresenter builds a new StatusFilterPresenter with no input from the fragment.
 * Its bind stores that presenter in the fragment's presenter field.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.StatusFilterPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestAttachmentPresenterBinder extends PresenterBinder<StatusPickerFragment> {
    @Override public List<PresenterField<StatusPickerFragment>> getPresenterFields() {
        List<PresenterField<StatusPickerFragment>> list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder());
        return list;
    }

    public class PresenterFieldBinder extends PresenterField<StatusPickerFragment> {
        public PresenterFieldBinder() {
            super("presenter", PresenterType.LOCAL, null, StatusFilterPresenter.class);
        }

        @Override public void bind(StatusPickerFragment fragment, MvpPresenter presenter) {
            // The cast holds because the field declares StatusFilterPresenter.class, the same type
            // providePresenter returns; a presenter of another type would raise
            // ClassCastException.
            fragment.presenter = (StatusFilterPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(StatusPickerFragment fragment) {
            return new StatusFilterPresenter();
        }
    }
}
