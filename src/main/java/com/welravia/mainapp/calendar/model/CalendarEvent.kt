package com.welravia.mainapp.calendar.model

import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.formatDateAbbrevMonthAndDay

/**
 * A calendar event as the screens show it; schedule is its first (in the agenda its only)
 * occurrence.
 */
class CalendarEvent(
    val localId: String = "",
    val id: String = "",
    val title: String? = null,
    val isAllDay: Boolean = false,
    val isRsvpRequired: Boolean = false,
    val isRecurring: Boolean = false,
    val description: String? = null,
    val location: String? = null,
    var occurrences: List<EventSchedule>? = emptyList(),
    var category: CalendarCategory? = null
) {
    constructor(record: Rsvp) : this(
        record.localId,
        record.id,
        record.title,
        record.isAllDay,
        record.isRsvpRequired,
        record.isRecurring,
        record.description,
        record.location,
        record.occurrences?.map(::EventSchedule) ?: emptyList()
    )

    val schedule: EventSchedule?
        get() = occurrences?.firstOrNull()

    /** Starts and ends on different days (an end at the next midnight counts as the same day). */
    val isMultiday: Boolean
        get() {
            val start = schedule?.startDate ?: return false
            val end = schedule?.endDate ?: return false
            return !CalendarUtils.isSameDayAllowingMidnight(start.time, end.time, true)
        }

    val displayDate: String
        get() = if (isMultiday) {
            val start = schedule?.startDate?.formatDateAbbrevMonthAndDay(CalendarUtils.utcTimeZone).orEmpty()
            val end = schedule?.endDate?.formatDateAbbrevMonthAndDay(CalendarUtils.utcTimeZone).orEmpty()
            "$start - $end"
        } else {
            schedule?.displayTime.orEmpty()
        }
}
