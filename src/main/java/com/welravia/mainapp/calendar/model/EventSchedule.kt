package com.welravia.mainapp.calendar.model

import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.formatShortTime
import java.util.Date

/**
 * One occurrence of an event as the screens show it. Event times are kept in UTC, as the agenda
 * groups them.
 */
data class EventSchedule(
    val localId: String,
    val startDate: Date?,
    val endDate: Date?,
    var rsvp: RSVPStatus?
) {
    constructor(record: OccurrenceRecord) : this(record.localId, record.startDate, record.endDate, RSVPStatus.fromValue(record.rsvp))

    val displayTime: String?
        get() = startDate?.let { start ->
            val startText = start.formatShortTime(CalendarUtils.utcTimeZone)
            endDate?.let { "$startText - ${it.formatShortTime(CalendarUtils.utcTimeZone)}" } ?: startText
        }

    val isPast: Boolean
        get() = (endDate ?: startDate)?.before(Date()) ?: false
}
