package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * An offer's category as stored (expanded under Offer.Category).
 */
open class OfferCategoryEntity(
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("Name")
    var name: String? = null
) : RealmObject()
