package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

/**
 * userName returns countryCode, so a country's session name is its code and is null when the JSON
 * has no CountryCode.
 */
open class Country(
        override var localId : String = UUID.randomUUID().toString(),
        override var modified : Boolean = false,
        override var deleted : Boolean = false,

        @SerializedName("CountryCode")
        var countryCode: String? = null,
        @SerializedName("CountryName")
        var countryName: String? = null

): RealmObject(), SessionStore {

    override val userName: String?
        get() = countryCode
}
