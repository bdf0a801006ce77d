package com.welravia.mainapp.contacts.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.contacts.presenter.BuildingContactsPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the single BuildingContactsPresenter field of BuildingContactsFragment.
 */
public class BuildingContactsPresenterBinder extends h_2<BuildingContactsFragment> {
    public class ContactsPresenterBinding extends PresenterField<BuildingContactsFragment> {
        public ContactsPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, BuildingContactsPresenter.class);
        }

        @Override
        public d_2<?> b(BuildingContactsFragment fragment) {
            // Built with no arguments; the fragment passes nothing to the constructor.
            return new BuildingContactsPresenter();
        }

        @Override
        public void a(BuildingContactsFragment fragment, d_2 presenter) {
            // Direct field write, so presenter must stay non-private and of this type.
            fragment.presenter = (BuildingContactsPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<BuildingContactsFragment>> a() {
        // Capacity 1 matches the single binding added.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new ContactsPresenterBinding());
        return arrayList;
    }
}
