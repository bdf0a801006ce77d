package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class PhoneRecord(
        @Expose(serialize = false)
        override var localId : String = UUID.randomUUID().toString(),
        @Expose(serialize = false)
        override var modified : Boolean = false,
        @Expose(serialize = false)
        override var deleted : Boolean = false,

        @SerializedName("Id")
        var phoneId: String? = null,
        @Expose(serialize = false)
        var ownerId: String? = null,
        @Expose(serialize = false)
        var primary: Boolean = false,
        @SerializedName("TypeId")
        var typeId: String? = null,
        @SerializedName("CountryCode")
        var countryCode: String? = null,
        @SerializedName("AreaCode")
        var areaCode: String? = null,
        @SerializedName("PhoneNumber")
        var phoneNumber: String? = null,
        @SerializedName("Extension")
        var extension: String? = null,
        @SerializedName("Notes")
        var notes: String? = null
): RealmObject(), SessionStore {

    /**
     * The arguments are positional, so reordering the primary constructor's parameters shifts
     * these values into other fields. The copy keeps the PhoneNumber's localId, starts with
     * deleted set to true, and has no phoneId.
     */
    constructor(phoneNumber: PhoneNumber) :
            this(
                    phoneNumber.localId,
                    false,
                    true,
                    null,
                    phoneNumber.type?.localId,
                    false,
                    null,
                    phoneNumber.countryCode,
                    phoneNumber.areaCode,
                    phoneNumber.phoneNumber,
                    phoneNumber.extension,
                    phoneNumber.notes
            )

    override val userName: String?
        get() = phoneId
}
