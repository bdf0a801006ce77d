package com.welravia.mainapp.calendar.view

import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the event details fragment, told the event once it is loaded.
 */
interface CalendarEventView : BaseView {
    fun setModel(event: CalendarEvent)
}
