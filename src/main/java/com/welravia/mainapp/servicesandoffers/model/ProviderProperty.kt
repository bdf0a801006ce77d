package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Links a provider (or form) to one property (building), expanded as Properties($expand=Property).
 */
open class ProviderProperty(
    @SerializedName("PropertyId")
    var propertyId: String? = null,
    @SerializedName("Property")
    var property: ProviderCategory? = null
) : RealmObject() {

    /**
     * The linked property, deleted together with this link.
     */
    fun cascadeUpdate(): RealmObject? = property
}
