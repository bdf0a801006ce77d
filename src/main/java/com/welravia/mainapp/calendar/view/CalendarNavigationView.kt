package com.welravia.mainapp.calendar.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the calendar screen (Home), which opens an event's details.
 */
interface CalendarNavigationView : BaseView {
    fun openCalendarEvent(uid: String, eventTitle: String)
}
