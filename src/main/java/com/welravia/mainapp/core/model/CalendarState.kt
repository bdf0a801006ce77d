/*
 * Carries optional lists of calendar events and Rsvp entries alongside the success flag and error
 * held by BaseResult.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.model.Rsvp

class CalendarState constructor(
    val events: List<CalendarEvent>? = null,
    val calendarItems: List<Rsvp>? = null,
    success: Boolean = true,
    error: Throwable? = null
) : BaseResult(success, error)
