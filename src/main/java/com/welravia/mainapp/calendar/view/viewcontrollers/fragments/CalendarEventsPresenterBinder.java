/*
 * Lets the MVP library create and attach the presenter of CalendarEventsFragment.
 * getPresenterFields() describes one presenter field. providePresenter builds the instance, and
 * bind writes it into the fragment's presenter field.
 */
package com.welravia.mainapp.calendar.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.calendar.presenter.CalendarEventsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventsPresenterBinder extends PresenterBinder<CalendarEventsFragment> {

    public class CalendarEventsPresenterBinding extends PresenterField<CalendarEventsFragment> {
        public CalendarEventsPresenterBinding() {
            // Unlike the details binder, this uses the fixed tag "CalendarEventsPresenter" with
            // WEAK type. Fragments asking for that tag can therefore be handed one shared
            // presenter while it is still referenced.
            super("CalendarEventsPresenter", PresenterType.WEAK, null, CalendarEventsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(CalendarEventsFragment calendarEventsFragment) {
            // Built with no arguments, so nothing from the fragment shapes the new presenter.
            return new CalendarEventsPresenter();
        }

        @Override
        public void bind(CalendarEventsFragment calendarEventsFragment, MvpPresenter presenter) {
            // The cast matches the type created in providePresenter.
            calendarEventsFragment.presenter = (CalendarEventsPresenter) presenter;
        }
    }


    @Override
    public List<PresenterField<CalendarEventsFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new CalendarEventsPresenterBinding());
        return arrayList;
    }
}
