/*
 * A contact person persisted in Realm. It has JSON-mapped Id, TypeId and first and last names,
 * plus a local id and upload and stored flags.
 */
package com.welravia.mainapp.core.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class ContactPerson(
        var localId: String = UUID.randomUUID().toString(),
        var isUploaded: Boolean = false,
        var isStored: Boolean = false,
        @SerializedName("Id")
        var serverId: String?=null,
        @SerializedName("TypeId")
        var typeId:Int?=null,
        @SerializedName("FirstName")
        var firstName:String?=null,
        @SerializedName("LastName")
        var lastName:String?=null) : RealmObject(),
        SessionStore {

    /**
     * The server id doubles as the session store's user name.
     */
    override val userName: String?
        get() = serverId
}
