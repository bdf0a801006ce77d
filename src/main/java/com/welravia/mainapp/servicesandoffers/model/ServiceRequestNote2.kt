package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

/**
 * A note of a service request as stored and sent (POST ServicesAndOffers/Resident/v1/
 * ServiceRequestNotes). A note written here is dirty and created until the server has it;
 * requestLocalId names its request locally.
 */
open class ServiceRequestNote2(
    @SerializedName("Id")
    var serverId: String? = null,
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @Expose(serialize = false)
    var isDirty: Boolean = false,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isSynced: Boolean = false,
    @Expose(serialize = false)
    var requestLocalId: String? = null,
    @SerializedName("ServiceRequestId")
    var serviceRequestId: String? = null,
    @SerializedName("Note")
    var note: String? = null,
    @SerializedName("CreateDate")
    var createDate: Date? = null,
    @SerializedName("CreatedUserId")
    var createdUserId: String? = null,
    @SerializedName("Type")
    var type: Int = 0,
    @SerializedName("IsRead")
    var isRead: Boolean = false,
    @SerializedName("Status")
    var status: Int = 0,
    @Expose(serialize = false)
    @SerializedName("CreateUserProfile")
    var createUserProfile: OccupantProfile? = null
) : RealmObject(), SessionStore, EventReporter {

    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    override val userName: String?
        get() = serverId

    override val isLoggedIn: Boolean
        get() = isDirty

    override fun report(eventBuilder: EventBuilder) {
        eventBuilder
            .withExtra("Id", serverId as Any?)
            .withExtra("ServiceRequestId", serviceRequestId as Any?)
            .withExtra("Note", note as Any?)
            .withExtra("CreateDate", createDate)
            .withExtra("CreatedUserId", createdUserId as Any?)
    }

    /**
     * A note owns no child objects: its occupant profile is shared with the other notes.
     */
    fun updateChildren() {
    }
}
