/*
 * Stores the occupant's services profile in Realm and serializes it for the server through Gson.
 * Only remoteId and the waiver flag carry JSON names; localId and the two sync flags are marked
 * not to be serialized. isCreated and isUpdated mark changes the server lacks, and isLoggedIn is
 * true when either is set. Because every primary parameter has a default, Kotlin also generates a
 * no-argument constructor.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.UUID

/**
 * The occupant's services profile for one building (stored as Realm class "BLOccupantProfile"). remoteId is the
 * building's remote id, which is also the profile's key on the server.
 */
open class OccupantProfile(
    @SerializedName("Id")
    var remoteId: String? = null,
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @Expose(serialize = false)
    var isUpdated: Boolean = false,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @SerializedName("IsServicesWaiverConfirmed")
    var isServicesWaiverConfirmed: Boolean = false
) : RealmObject(), SessionStore, EventReporter {

    /**
     * Only localId is set here; remoteId stays null and every flag stays false.
     */
    constructor(localId: String) : this(null, localId)

    /**
     * sessionToken is localId itself, so setting it also changes the id used in the deletion
     * query.
     */
    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    override val userName: String?
        get() = remoteId

    override val isLoggedIn: Boolean
        get() = isUpdated || isCreated

    override fun report(eventBuilder: EventBuilder) {
        report("OccupantProfile", eventBuilder)
    }

    /**
     * Two extras are added under the given key prefix. With key "OccupantProfile" they are
     * "OccupantProfile.Id" and "OccupantProfile.IsServicesWaiverConfirmed".
     */
    fun report(key: String, eventBuilder: EventBuilder) {
        eventBuilder
            .withExtra("$key.Id", remoteId as Any?)
            .withExtra("$key.IsServicesWaiverConfirmed", isServicesWaiverConfirmed)
    }
}
