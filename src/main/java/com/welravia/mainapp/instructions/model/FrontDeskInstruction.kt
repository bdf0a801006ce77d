package com.welravia.mainapp.instructions.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

/**
 * Stored front desk instruction, and the body the server takes and returns. id is the local
 * primary key, remoteId the server's id; isCreated and isUpdated mark changes not yet sent.
 */
open class FrontDeskInstruction(
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("CreateDate")
    var createDate: Date? = null,
    @SerializedName("EnteredByName")
    var enteredByName: String? = null,
    @SerializedName("StartDate")
    var startDate: Date? = null,
    @SerializedName("ExpirationDate")
    var expirationDate: Date? = null,
    @SerializedName("Text")
    var text: String? = null,
    @SerializedName("TypeId")
    var typeRemoteId: String? = null,
    @Expose(serialize = false)
    var typeLocalId: String? = null,
    @SerializedName("WaiverName")
    var waiverName: String? = null,
    @SerializedName("Photo")
    var photoLink: PhotoItem? = null,
    @SerializedName("Signature")
    var signatureLink: PhotoItem? = null,
    @SerializedName("IsDeleted")
    var isDeleted: Boolean = false,
    @SerializedName("IsHidden")
    var isHidden: Boolean = false,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false
) : RealmObject(), SessionStore, EventReporter {

    /** A new instruction, to be sent to the server. */
    constructor(instruction: FrontDeskInstruction2) : this(
        localId = instruction.localId,
        createDate = instruction.createDate,
        enteredByName = instruction.enteredByName,
        startDate = instruction.startDate,
        expirationDate = instruction.expirationDate,
        text = instruction.text,
        typeLocalId = instruction.type?.id,
        isCreated = true
    )

    var id: String
        get() = localId
        set(value) {
            localId = value
        }

    val photo: PhotoItem?
        get() = photoLink

    val signature: PhotoItem?
        get() = signatureLink

    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    override val userName: String?
        get() = remoteId

    /** Changed here and not yet sent: a download leaves it alone. */
    override val isLoggedIn: Boolean
        get() = isUpdated

    /** The instruction the server refused, as the error report shows it. */
    override fun report(event: EventBuilder) {
        event.withExtra("Id", remoteId)
        event.withExtra("TypeId", typeRemoteId)
        event.withExtra("StartDate", startDate)
        event.withExtra("ExpirationDate", expirationDate)
        event.withExtra("Text", text)
        photoLink?.addToEvent("Photo", event)
        signatureLink?.addToEvent("Signature", event)
    }
}
