package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class LookupItem(
        override var localId : String = UUID.randomUUID().toString(),
        override var modified : Boolean = false,
        override var deleted : Boolean = false,

        @SerializedName("Id")
        var id: String? = null,
        @SerializedName("Name")
        var name: String? = null
) : RealmObject(), SessionStore {
    /**
     * userName returns id, the JSON "Id" value, so it is null for items created without one.
     */
    override val userName: String?
        get() = id
}
