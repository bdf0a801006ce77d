package com.welravia.mainapp.calendar.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Body of PUT Calendar/Events/{event_id}/RSVP: the answer for one occurrence, known by its dates.
 */
class EventAttendance(
    @SerializedName("StartDate")
    val startDate: Date?,
    @SerializedName("EndDate")
    val endDate: Date?,
    @SerializedName("Response")
    val response: Int?
) {
    constructor(occurrence: OccurrenceRecord) : this(occurrence.startDate, occurrence.endDate, occurrence.rsvp)
}
