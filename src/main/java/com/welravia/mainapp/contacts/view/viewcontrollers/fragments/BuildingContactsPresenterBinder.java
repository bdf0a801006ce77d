/*
 * Supplies the presenter for BuildingContactsFragment to the MVP library. The only binding creates
 * a fresh BuildingContactsPresenter and assigns it to the fragment's presenter field.
 */
package com.welravia.mainapp.contacts.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.contacts.presenter.BuildingContactsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class BuildingContactsPresenterBinder extends PresenterBinder<BuildingContactsFragment> {
    public class ContactsPresenterBinding extends PresenterField<BuildingContactsFragment> {
        public ContactsPresenterBinding() {
            // LOCAL type with tag "presenter" scopes the presenter to this fragment's delegate; no
            // presenter id is given.
            super("presenter", PresenterType.LOCAL, null, BuildingContactsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BuildingContactsFragment fragment) {
            // Created directly with no arguments; the fragment parameter is unused.
            return new BuildingContactsPresenter();
        }

        @Override
        public void bind(BuildingContactsFragment fragment, MvpPresenter presenter) {
            // The cast matches the type built in providePresenter.
            fragment.presenter = (BuildingContactsPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<BuildingContactsFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new ContactsPresenterBinding());
        return arrayList;
    }
}
