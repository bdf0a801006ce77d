/*
 * Binds a RequestActivityLogPresenter into ActivityLogFragment for Moxy. The single field,
 * LocalPresenterBinder, is LOCAL to the fragment's delegate and tagged "presenter".
 * providePresenter lets the fragment build the presenter through createPresenter, and bind then
 * casts it and assigns it.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.RequestActivityLogPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestsPresenterBinder extends PresenterBinder<ActivityLogFragment> {

    @Override public List<PresenterField<ActivityLogFragment>> getPresenterFields() {
        List<PresenterField<ActivityLogFragment>> list = new ArrayList<>(1);
        list.add(new LocalPresenterBinder());
        return list;
    }

    public class LocalPresenterBinder extends PresenterField<ActivityLogFragment> {
        public LocalPresenterBinder() {
            super("presenter", PresenterType.LOCAL, null, RequestActivityLogPresenter.class);
        }

        @Override public MvpPresenter<?> providePresenter(ActivityLogFragment fragment) {
            return fragment.createPresenter();
        }

        /**
         * bind receives the presenter Moxy got from providePresenter, so the cast rests on the
         * fragment's createPresenter returning a RequestActivityLogPresenter; any other type would
         * throw ClassCastException here.
         */
        @Override public void bind(ActivityLogFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (RequestActivityLogPresenter) presenter;
        }
    }
}
