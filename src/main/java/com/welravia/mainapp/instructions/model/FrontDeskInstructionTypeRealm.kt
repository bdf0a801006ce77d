/*
 * Maps an instruction type between the server's JSON and the local Realm database: Gson fills the
 * fields named by SerializedName, while localId, isCreated and isUpdated are marked not to be
 * serialized. isCreated and isUpdated record changes made on this device, and
 * FrontDeskInstructionType is built from this record for the screens.
 */
package com.welravia.mainapp.instructions.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

/**
 * Stored front desk instruction type, as the server sends it. id is the local primary key,
 * remoteId the server's id.
 */
open class FrontDeskInstructionTypeRealm(
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("IsActive")
    var isActive: Boolean = false,
    @SerializedName("IsEditable")
    var isEditable: Boolean = false,
    @SerializedName("IsConfirmationMessageTextShown")
    var requiresConfirmation: Boolean = false,
    @SerializedName("ConfirmationMessageText")
    var confirmationText: String? = null,
    @SerializedName("WaiverType")
    var waiverType: Int? = null,
    @SerializedName("WaiverText")
    var waiverText: String? = null,
    @SerializedName("ExpirationOption")
    var expirationOption: Int? = null,
    @SerializedName("Interval")
    var interval: Int? = null,
    @SerializedName("IntervalUnit")
    var intervalUnit: Int? = null,
    @SerializedName("Limit")
    var limit: Int? = null,
    @SerializedName("LimitUnit")
    var limitUnit: Int? = null,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false
) : RealmObject(), SessionStore {

    /**
     * Reads and writes localId, the same field sessionToken uses, so setting either one changes
     * the local primary key.
     */
    var id: String
        get() = localId
        set(value) {
            localId = value
        }

    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    /**
     * Reports the server's id, remoteId, which may be null.
     */
    override val userName: String?
        get() = remoteId

    /** Changed here and not yet sent: a download leaves it alone. */
    override val isLoggedIn: Boolean
        get() = isUpdated
}
