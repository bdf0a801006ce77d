package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A provider's location, in the OData geography form: the nested geography's addressText holds a
 * WKT point, "POINT(lng lat)".
 */
open class ProviderLocation(
    @SerializedName("Geography")
    var geography: ProviderLocation? = null,
    @SerializedName("WellKnownText")
    var addressText: String? = null
) : RealmObject() {

    /**
     * The nested geography that holds the point text.
     */
    fun cascadeUpdate(): ProviderLocation? = geography
}
