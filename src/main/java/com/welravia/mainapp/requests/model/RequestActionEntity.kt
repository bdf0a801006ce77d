/*
 * Holds one action on a maintenance request as a Realm record that is also read and written as
 * JSON through Gson. The sync fields localId, isSynced, isDirty and sourceKey carry
 * @Expose(serialize = false), so a Gson set to honour @Expose leaves them out when writing. The
 * other fields map to the server names given in @SerializedName. The secondary constructor copies
 * a local ActivityLog into a new dirty record, and report attaches the server fields to a Sentry
 * event.
 */
package com.welravia.mainapp.requests.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that Realm needs to create this open class.
 */
open class RequestActionEntity(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),

        @Expose(serialize = false)
        var isSynced: Boolean = false,

        @Expose(serialize = false)
        open var isDirty: Boolean = false,

        @SerializedName("Id")
        var remoteId: String? = null,

        @SerializedName("Guid")
        open var guid: String? = null,

        @Expose(serialize = false)
        var sourceKey: String? = null,

        @SerializedName("ChargeAmount")
        var chargeAmount: Float? = null,

        @SerializedName("DatePosted")
        var datePosted: Date? = null,

        @SerializedName("Notes")
        var notes: String? = null,

        @SerializedName("ChargeType")
        var chargeType: Int? = null,

        @SerializedName("CreatedBy")
        var createdBy: String? = null,

        @SerializedName("FormattedDisplayString")
        var formattedDisplayString: String? = null,

        @SerializedName("Type")
        var type: Int? = null,

        @SerializedName("RequestId")
        var requestId: String? = null,

        @SerializedName("TimeSpentInMinutes")
        var timeSpentInMinutes: Int? = null

) : RealmObject(), SessionStore, EventReporter {

    /**
     * The SessionStore properties use this record's own fields: sessionToken reads and writes
     * localId, userName returns remoteId, and isLoggedIn returns isSynced.
     */
    override var sessionToken: String
        get() = localId
        set(value) { localId = value }

    override val userName: String?
        get() = remoteId

    override val isLoggedIn: Boolean
        get() = isSynced

    /**
     * This constructor leaves remoteId, guid and requestId null and isSynced false. The copy keeps
     * the log's localId and is marked dirty.
     */
    constructor(action: ActivityLog) : this(
            localId =  action.localId,
            isDirty = true,
            sourceKey = action.sourceKey,
            chargeAmount = action.chargeAmount,
            datePosted = action.datePosted,
            notes = action.notes,
            chargeType = action.chargeType,
            createdBy = action.createdBy,
            formattedDisplayString = action.formattedDisplayString,
            type = action.type?.getId(),
            timeSpentInMinutes = action.timeSpentInMinutes
    )

    /**
     * Only the server-mapped fields are added as extras, so localId, the sync flags and sourceKey
     * are not reported.
     */
    override fun report(eventBuilder: EventBuilder) {
        eventBuilder
                .withExtra("RemoteId", remoteId)
                .withExtra("Guid", guid)
                .withExtra("ChargeAmount", chargeAmount)
                .withExtra("DatePosted", datePosted)
                .withExtra("Notes", notes)
                .withExtra("ChargeType", chargeType)
                .withExtra("CreatedBy", createdBy)
                .withExtra("FormattedDisplayString", formattedDisplayString)
                .withExtra("Type", type)
                .withExtra("RequestId", requestId)
                .withExtra("TimeSpentInMinutes", timeSpentInMinutes)

    }
}
