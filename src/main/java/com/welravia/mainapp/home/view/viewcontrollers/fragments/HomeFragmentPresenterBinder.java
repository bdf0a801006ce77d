/*
 * Registers five presenters on HomeBaseFragment with the MVP library, one PresenterField each for
 * bulletin board postings, calendar events, event logs, front desk instructions and repair
 * requests. Each providePresenter builds a new instance with a no-argument constructor. Each bind
 * casts the instance the library supplies and writes it into the matching fragment field. All five
 * are WEAK presenters tagged with their simple class name, so the library may share an instance
 * with other views that request the same tag and class while any of them is alive.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingsPresenter;
import com.welravia.mainapp.calendar.presenter.CalendarEventsPresenter;
import com.welravia.mainapp.eventlog.presenter.EventLogsPresenter;
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionsPresenter;
import com.welravia.mainapp.requests.presenter.RepairRequestsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPresenterBinder extends PresenterBinder<HomeBaseFragment> {
    @Override
    public List<PresenterField<HomeBaseFragment>> getPresenterFields() {
        // The capacity 5 matches the five providers added below, so adding a presenter also means
        // adding a provider here.
        List<PresenterField<HomeBaseFragment>> presenterBinders = new ArrayList<>(5);
        presenterBinders.add(new BulletinBoardPostingsPresenterProvider());
        presenterBinders.add(new CalendarEventsPresenterProvider());
        presenterBinders.add(new EventLogsPresenterProvider());
        presenterBinders.add(new FrontDeskInstructionsPresenterProvider());
        presenterBinders.add(new RepairRequestsPresenterProvider());
        return presenterBinders;
    }

    /**
     * Every provider follows the same three steps: the constructor fixes the tag, type and
     * presenter class; providePresenter creates the presenter; bind assigns it.
     */
    public class RepairRequestsPresenterProvider extends PresenterField<HomeBaseFragment> {

        public RepairRequestsPresenterProvider() {
            // The tag equals the class name, so a second WEAK field with this tag and class
            // elsewhere would get the same instance.
            super("RepairRequestsPresenter", PresenterType.WEAK, null, RepairRequestsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(HomeBaseFragment delegateP) {
            return new RepairRequestsPresenter();
        }

        @Override
        public void bind(HomeBaseFragment delegateP, MvpPresenter presenter) {
            // The fields on HomeBaseFragment are written directly from this class, so they cannot
            // be private. A presenter of another type throws ClassCastException at the cast.
            delegateP.repairRequestsPresenter = (RepairRequestsPresenter) presenter;
        }
    }

    public class FrontDeskInstructionsPresenterProvider extends PresenterField<HomeBaseFragment> {

        public FrontDeskInstructionsPresenterProvider() {
            // As with the others, a WEAK presenter tagged by class name is shared rather than
            // built per fragment when a live view already holds it.
            super("FrontDeskInstructionsPresenter", PresenterType.WEAK, null, FrontDeskInstructionsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(HomeBaseFragment delegateP) {
            return new FrontDeskInstructionsPresenter();
        }

        @Override
        public void bind(HomeBaseFragment delegateP, MvpPresenter presenter) {
            delegateP.frontDeskInstructionsPresenter = (FrontDeskInstructionsPresenter) presenter;
        }
    }

    public class EventLogsPresenterProvider extends PresenterField<HomeBaseFragment> {

        public EventLogsPresenterProvider() {
            // The tag string must stay equal for every view meant to share this
            // EventLogsPresenter.
            super("EventLogsPresenter", PresenterType.WEAK, null, EventLogsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(HomeBaseFragment delegateP) {
            return new EventLogsPresenter();
        }

        @Override
        public void bind(HomeBaseFragment delegateP, MvpPresenter presenter) {
            delegateP.eventLogsPresenter = (EventLogsPresenter) presenter;
        }
    }

    public class CalendarEventsPresenterProvider extends PresenterField<HomeBaseFragment> {

        public CalendarEventsPresenterProvider() {
            // The tag "CalendarEventsPresenter" ties sharing to this exact string together with
            // the class.
            super("CalendarEventsPresenter", PresenterType.WEAK, null, CalendarEventsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(HomeBaseFragment delegateP) {
            return new CalendarEventsPresenter();
        }

        @Override
        public void bind(HomeBaseFragment delegateP, MvpPresenter presenter) {
            delegateP.calendarEventsPresenter = (CalendarEventsPresenter) presenter;
        }
    }

    public class BulletinBoardPostingsPresenterProvider extends PresenterField<HomeBaseFragment> {

        public BulletinBoardPostingsPresenterProvider() {
            super("BulletinBoardPostingsPresenter", PresenterType.WEAK, null, BulletinBoardPostingsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(HomeBaseFragment delegateP) {
            // A new instance is created only when the library finds no live presenter under this
            // tag.
            return new BulletinBoardPostingsPresenter();
        }

        @Override
        public void bind(HomeBaseFragment delegateP, MvpPresenter presenter) {
            delegateP.bulletinBoardPostingsPresenter = (BulletinBoardPostingsPresenter) presenter;
        }
    }
}
