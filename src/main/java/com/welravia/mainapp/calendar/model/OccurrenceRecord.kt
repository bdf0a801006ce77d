package com.welravia.mainapp.calendar.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.Date
import java.util.UUID

/**
 * Stored occurrence of a calendar event. The server knows an occurrence by its start and end, so
 * hashCode is made of those two only.
 */
open class OccurrenceRecord(
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @SerializedName("StartDate")
    var startDate: Date? = null,
    @SerializedName("EndDate")
    var endDate: Date? = null,
    @SerializedName("Rsvp")
    var rsvp: Int? = null,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false
) : RealmObject() {

    override fun hashCode(): Int = 31 * (startDate?.hashCode() ?: 0) + (endDate?.hashCode() ?: 0)

}
