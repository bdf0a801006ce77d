package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A product a service request form offers, expanded under Form.Products; price is per unit.
 */
open class Product(
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Price")
    var price: Double? = null,
    @SerializedName("SortOrder")
    var sortOrder: Int? = null
) : RealmObject()
