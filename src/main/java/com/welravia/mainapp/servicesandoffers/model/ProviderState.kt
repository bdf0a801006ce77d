package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * The state of a provider's postal address.
 */
open class ProviderState(
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Abbreviation")
    var abbreviation: String? = null
) : RealmObject()
