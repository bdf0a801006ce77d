/*
 * A Realm object for one country, filled by Gson from the CountryCode and CountryName keys, plus a
 * random local id and modified and deleted flags.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class Country(
        var localId : String = UUID.randomUUID().toString(),
        var modified : Boolean = false,
        var deleted : Boolean = false,

        @SerializedName("CountryCode")
        var countryCode: String? = null,
        @SerializedName("CountryName")
        var countryName: String? = null

): RealmObject(), SessionStore {

    override val userName: String?
        get() = countryCode

    /**
     * Setting sessionToken overwrites localId, so both names always read the same value.
     */
    override var sessionToken: String
        get() = localId
        set(value) { localId = value }

    override val isLoggedIn: Boolean
        get() = modified

    val countryNameValue: String?
        get() = countryName
}
