/*
 * A Realm object for one lookup entry, filled by Gson from the Id and Name keys; it maps
 * SessionStore onto its own fields the way Country does, with userName reading id.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class LookupItem(
        var localId : String = UUID.randomUUID().toString(),
        var modified : Boolean = false,
        var deleted : Boolean = false,

        @SerializedName("Id")
        var id: String? = null,
        @SerializedName("Name")
        var name: String? = null
) : RealmObject(), SessionStore {
    override val userName: String?
        get() = id

    override var sessionToken: String
        get() = localId
        set(value) { localId = value }

    /**
     * isLoggedIn just reflects modified, which is false for a freshly built item.
     */
    override val isLoggedIn: Boolean
        get() = modified

    val nameValue: String?
        get() = name
}
