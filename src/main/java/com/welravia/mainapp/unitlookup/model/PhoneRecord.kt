/*
 * Models one phone number as a Realm object whose Id, TypeId, CountryCode, AreaCode, PhoneNumber,
 * Extension and Notes keys map through Gson, while localId, the modified and deleted flags,
 * ownerId and primary carry @Expose(serialize = false). A second constructor builds a record from
 * a PhoneNumber, and SessionStore plus the ...Value properties expose the same fields under other
 * names.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class PhoneRecord(
        @Expose(serialize = false)
        var localId : String = UUID.randomUUID().toString(),
        @Expose(serialize = false)
        var modified : Boolean = false,
        @Expose(serialize = false)
        var deleted : Boolean = false,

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
     * Arguments are passed by position in the primary constructor's order, so reordering those
     * parameters silently moves values between fields; countryCode, areaCode, phoneNumber,
     * extension and notes are copied straight from the PhoneNumber.
     */
    constructor(phoneNumber: PhoneNumber) :
            this(
                    phoneNumber.id,
                    false,
                    true,
                    null,
                    phoneNumber.type?.id,
                    false,
                    null,
                    phoneNumber.countryCode,
                    phoneNumber.areaCode,
                    phoneNumber.phoneNumber,
                    phoneNumber.extension,
                    phoneNumber.notes
            )

    /**
     * userName returns phoneId, the server Id, while sessionToken reads and writes localId.
     */
    override val userName: String?
        get() = phoneId

    override var sessionToken: String
        get() = localId
        set(value) { localId = value }

    override val isLoggedIn: Boolean
        get() = modified

    /**
     * primaryValue and isPrimaryValue read the same primary field, but only primaryValue can
     * change it; deletedValue and isDeletedValue pair up the same way over deleted.
     */
    var primaryValue: Boolean
        get() = primary
        set(value) { primary = value }
    val isPrimaryValue: Boolean
        get() = primary
    var deletedValue: Boolean
        get() = deleted
        set(value) { deleted = value }
    val isDeletedValue: Boolean
        get() = deleted
    var modifiedValue: Boolean
        get() = modified
        set(value) { modified = value }
    var ownerIdValue: String?
        get() = ownerId
        set(value) { ownerId = value }
    var typeIdValue: String?
        get() = typeId
        set(value) { typeId = value }
    var countryCodeValue: String?
        get() = countryCode
        set(value) { countryCode = value }
    var areaCodeValue: String?
        get() = areaCode
        set(value) { areaCode = value }
    var phoneNumberValue: String?
        get() = phoneNumber
        set(value) { phoneNumber = value }
    var extensionValue: String?
        get() = extension
        set(value) { extension = value }
    var notesValue: String?
        get() = notes
        set(value) { notes = value }
}
