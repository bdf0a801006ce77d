package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An offer's category as stored (expanded under Offer.Category); offers of one category share its row.
 */
open class OfferCategoryEntity(
    @PrimaryKey
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("Name")
    var name: String? = null
) : RealmObject()
