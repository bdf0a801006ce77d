/*
 * Realm record for an access point whose JSON keys Id and Name fill remoteId and name. It exposes
 * its fields through SessionStore.
 */
package com.welravia.mainapp.home.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class RealmAccessPoint(

        private var localId: String = UUID.randomUUID().toString(),

        @SerializedName("Id") private var remoteId: String? = null,

        var isCreated: Boolean = false,

        var isUpdated: Boolean = false,

        @SerializedName("Name") var name: String? = null
) : RealmObject(), SessionStore {

    /**
     * Reads and writes localId. saveAccessPoints uses this to carry a stored id onto an incoming
     * record.
     */
    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }

    override val userName: String?
        get() = remoteId

    /**
     * The logged-in flag is simply isCreated.
     */
    override val isLoggedIn: Boolean
        get() = isCreated

    val accessPointName: String?
        get() = name
}
