/*
 * Holds one offer as a Realm row, filled from the server's JSON under the Gson names shown. The
 * category and provider it expands are nested as rows of their own. The local bookkeeping fields
 * carry Expose(serialize = false): localId, the dirty, created and updated flags, and distance.
 * The class also serves as a SessionStore by reading and writing its own fields: the token is the
 * local id, the user name is the server id, and the logged-in state is the dirty flag.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.Date
import java.util.UUID

/**
 * A local offer as stored (GET ServicesAndOffers/Resident/v1/Offers). distance is in miles from
 * the phone's last known location, set when the offers are synchronized.
 */
open class OfferEntity(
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
    @Expose(serialize = false)
    var distance: Float? = null,
    @SerializedName("Category")
    var offerCategory: OfferCategoryEntity? = null,
    @SerializedName("Provider")
    var provider: BLProvider? = null,
    @SerializedName("CategoryId")
    var categoryId: String? = null,
    @SerializedName("ProviderId")
    var providerId: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Subtitle")
    var subtitle: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("Phone")
    var phone: String? = null,
    @SerializedName("Email")
    var email: String? = null,
    @SerializedName("Website")
    var website: String? = null,
    @SerializedName("Url")
    var url: String? = null,
    @SerializedName("UrlDescription")
    var urlDescription: String? = null,
    @SerializedName("PromoCode")
    var promoCode: String? = null,
    @SerializedName("PromoCodeExpirationDate")
    var promoCodeExpirationDate: Date? = null,
    @SerializedName("StartDate")
    var startDate: Date? = null,
    @SerializedName("ExpirationDate")
    var expirationDate: Date? = null
) : RealmObject(), SessionStore {

    // Reads and writes localId, so setting the token replaces the random UUID the row was given
    // when it was constructed.
    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    // Null until a server id is set, since serverId defaults to null.
    override val userName: String?
        get() = serverId

    // True only while isDirty is set; a newly constructed row defaults to false.
    override val isLoggedIn: Boolean
        get() = isDirty
}
