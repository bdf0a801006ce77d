/*
 * Realm-stored calendar event whose Gson names follow the server's fields, with its occurrences
 * held in a RealmList. It also writes its identifying fields into an error-report event.
 */
package com.welravia.mainapp.calendar.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.Identifiable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.UUID

/**
 * Stored calendar event with its occurrences, as the server sends it (GET Calendar/Events).
 */
open class Rsvp(
    @Expose(serialize = false)
    override var localId: String = UUID.randomUUID().toString(),
    @SerializedName("Id")
    override var id: String = "",
    @SerializedName("Title")
    var title: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("Location")
    var location: String? = null,
    @SerializedName("IsAllDay")
    var isAllDay: Boolean = false,
    @SerializedName("IsRsvpActive")
    var isRsvpRequired: Boolean = false,
    @SerializedName("IsRecurring")
    var isRecurring: Boolean = false,
    @SerializedName("CategoryId")
    var categoryId: String? = null,
    @Expose(serialize = false)
    var categoryLocalId: String? = null,
    @SerializedName("Occurrences")
    var occurrences: RealmList<OccurrenceRecord>? = RealmList(),
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false
) : RealmObject(), Identifiable, EventReporter {

    /** The event whose RSVP the server refused, as the error report shows it. */
    override fun report(event: EventBuilder) {
        // The extra keys use the server's JSON field names, so a report can be matched against the
        // server's own record of the event.
        event.withExtra("Id", id)
        event.withExtra("Title", title)
        event.withExtra("CategoryId", categoryId)
        // isRsvpRequired is serialized as IsRsvpActive, so it is reported under that name.
        event.withExtra("IsRsvpActive", isRsvpRequired)
    }
}
