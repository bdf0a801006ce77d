/*
 * Gives Moxy the one presenter field of CategoryPickerFragment: a LOCAL CategoryPresenter tagged
 * "presenter". providePresenter defers to the fragment's createPresenter. bind casts whatever Moxy
 * passes back and stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.CategoryPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestFormPresenterBinder extends PresenterBinder<CategoryPickerFragment> {
    @Override public List<PresenterField<CategoryPickerFragment>> getPresenterFields() {
        List<PresenterField<CategoryPickerFragment>> list = new ArrayList<>(1);
        // Capacity 1 matches the single field this fragment declares; a second presenter would
        // need another PresenterField added to this list.
        list.add(new PresenterFieldBinder());
        return list;
    }

    public class PresenterFieldBinder extends PresenterField<CategoryPickerFragment> {
        public PresenterFieldBinder() {
            super("presenter", PresenterType.LOCAL, null, CategoryPresenter.class);
        }

        @Override public void bind(CategoryPickerFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (CategoryPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(CategoryPickerFragment fragment) {
            return fragment.createPresenter();
        }
    }
}
