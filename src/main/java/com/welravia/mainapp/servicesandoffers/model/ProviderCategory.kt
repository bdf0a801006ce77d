package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A provider's business category, as the server expands it under Provider.Category.
 */
open class ProviderCategory(
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("Name")
    var name: String? = null
) : RealmObject()
