/*
 * Tells the MVP library how to create and attach the presenter of CalendarEventDetailsFragment.
 * The library reads the single field description from getPresenterFields(). When it needs an
 * instance, providePresenter asks the fragment's own createPresenter(). It then calls bind to
 * store the presenter in the fragment's presenter field.
 */
package com.welravia.mainapp.calendar.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.calendar.presenter.CalendarEventDetailsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventDetailsPresenterBinder extends PresenterBinder<CalendarEventDetailsFragment> {

    public class CalendarEventDetailsPresenterBinding extends PresenterField<CalendarEventDetailsFragment> {
        public CalendarEventDetailsPresenterBinding() {
            // Tag "presenter" with LOCAL type keeps the presenter tied to this fragment's delegate
            // instead of sharing it by tag. The null argument means no presenter id is given.
            super("presenter", PresenterType.LOCAL, null, CalendarEventDetailsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(CalendarEventDetailsFragment calendarEventDetailsFragment) {
            return calendarEventDetailsFragment.createPresenter();
        }

        @Override
        public void bind(CalendarEventDetailsFragment calendarEventDetailsFragment, MvpPresenter presenter) {
            // The cast holds only while createPresenter() returns a CalendarEventDetailsPresenter;
            // any other type throws ClassCastException here.
            calendarEventDetailsFragment.presenter = (CalendarEventDetailsPresenter) presenter;
        }
    }


    @Override
    public List<PresenterField<CalendarEventDetailsFragment>> getPresenterFields() {
        // Capacity 1 matches the single binding added below.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new CalendarEventDetailsPresenterBinding());
        return arrayList;
    }
}
