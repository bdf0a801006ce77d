/*
 * Holds one service request form as a Realm row, with its provider, property links, prompts and
 * products nested as rows of their own. It maps SessionStore onto localId, serverId and isDirty.
 * delete removes only those children and leaves this row in place, so a caller must delete the row
 * itself as well.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.util.UUID

/**
 * A service request form as stored (GET ServicesAndOffers/Resident/v1/ServiceRequestForms), with
 * its prompts, products and provider.
 */
open class OfferEntry(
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
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("About")
    var about: String? = null,
    @SerializedName("ProviderId")
    var providerId: String? = null,
    @SerializedName("Provider")
    var provider: BLProvider? = null,
    @SerializedName("Properties")
    var properties: RealmList<ProviderProperty>? = null,
    @SerializedName("Prompts")
    var prompts: RealmList<ServiceRequestFormPromptSource>? = null,
    @SerializedName("Products")
    var products: RealmList<Product>? = null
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
     * Deletes the form's children: provider, property links, prompts and products.
     */
    fun delete() {
        // The provider's cascadeUpdate is called while the provider is still valid, before
        // deleteFromRealm removes it; when no provider is linked, both calls are skipped.
        provider?.cascadeUpdate()
        provider?.deleteFromRealm()
        // For each link, cascadeUpdate returns its property, and that property row is deleted.
        // This has to run before the list is cleared, because deleteAllFromRealm removes the link
        // rows themselves.
        properties?.forEach { it.cascadeUpdate()?.deleteFromRealm() }
        properties?.deleteAllFromRealm()
        // Prompts and products are deleted as rows, not just unlinked from this form.
        prompts?.deleteAllFromRealm()
        products?.deleteAllFromRealm()
    }
}
