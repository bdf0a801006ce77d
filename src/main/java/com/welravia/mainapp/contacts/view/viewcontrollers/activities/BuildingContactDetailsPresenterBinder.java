/*
 * Supplies the presenter for BuildingContactDetailsActivity to the MVP library. providePresenter
 * defers creation to the activity's createPresenter(), so the activity decides how the presenter
 * is built. bind writes the result into the activity's presenter field.
 */
package com.welravia.mainapp.contacts.view.viewcontrollers.activities;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.contacts.presenter.BuildingContactDetailsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class BuildingContactDetailsPresenterBinder extends PresenterBinder<BuildingContactDetailsActivity> {

    public class ContactDetailsPresenterBinding extends PresenterField<BuildingContactDetailsActivity> {
        public ContactDetailsPresenterBinding() {
            // LOCAL type with tag "presenter" keeps one presenter per activity delegate; the null
            // argument is no presenter id.
            super("presenter", PresenterType.LOCAL, null, BuildingContactDetailsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BuildingContactDetailsActivity buildingContactDetailsActivity) {
            // The activity builds the presenter itself, so any data it needs at creation comes
            // from the activity.
            return buildingContactDetailsActivity.createPresenter();
        }

        @Override
        public void bind(BuildingContactDetailsActivity buildingContactDetailsActivity, MvpPresenter presenter) {
            // This cast throws ClassCastException if createPresenter() returns anything other than
            // a BuildingContactDetailsPresenter.
            buildingContactDetailsActivity.presenter = (BuildingContactDetailsPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<BuildingContactDetailsActivity>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new ContactDetailsPresenterBinding());
        return arrayList;
    }
}
