package com.welravia.mainapp.calendar.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.calendar.presenter.CalendarEventDetailsPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of CalendarEventDetailsFragment, which has exactly one.
 */
public class CalendarEventDetailsPresenterBinder extends h_2<CalendarEventDetailsFragment> {

    public class CalendarEventDetailsPresenterBinding extends PresenterField<CalendarEventDetailsFragment> {
        public CalendarEventDetailsPresenterBinding() {
            // Tag "presenter" with LOCAL type. The class given here must match the cast below.
            super("presenter", PresenterType.LOCAL, null, CalendarEventDetailsPresenter.class);
        }

        @Override
        public d_2<?> b(CalendarEventDetailsFragment calendarEventDetailsFragment) {
            // The fragment builds its own presenter, so any setup belongs in createPresenter().
            return calendarEventDetailsFragment.createPresenter();
        }

        @Override
        public void a(CalendarEventDetailsFragment calendarEventDetailsFragment, d_2 presenter) {
            // The field is written directly, so it must stay visible in this package. Any other
            // presenter type fails the cast.
            calendarEventDetailsFragment.presenter = (CalendarEventDetailsPresenter) presenter;
        }
    }


    @Override
    public List<PresenterField<CalendarEventDetailsFragment>> a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new CalendarEventDetailsPresenterBinding());
        return arrayList;
    }
}
