/*
 * Holds one preferred vendor as a Realm row that links to its provider, and maps SessionStore onto
 * localId, serverId and isDirty. delete removes the provider but not this row.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

/**
 * A preferred vendor (local business) of the building as stored (GET
 * ServicesAndOffers/Resident/v1/PreferredVendors).
 */
open class PreferredVendorEntity(
    @SerializedName("Id")
    var serverId: String? = null,
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @Expose(serialize = false)
    var isDirty: Boolean = false,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false,
    @SerializedName("ProviderId")
    var providerId: String? = null,
    @SerializedName("Provider")
    var provider: BLProvider? = null
) : RealmObject(), SessionStore {

    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    override val userName: String?
        get() = serverId

    override val isLoggedIn: Boolean
        get() = isDirty

    /**
     * Deletes the linked provider with its children.
     */
    fun delete() {
        // The provider's cascadeUpdate is called before deleteFromRealm, while the provider is
        // still a valid object; when no provider is linked, both calls are skipped.
        provider?.cascadeUpdate()
        provider?.deleteFromRealm()
    }
}
