/*
 * A building record persisted in Realm. Its Id, Name and Node fields are mapped to JSON, next to
 * local id, upload and stored flags.
 */
package com.welravia.mainapp.core.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class BuildingNode(
        var localId: String = UUID.randomUUID().toString(),
        var isUploaded: Boolean = false,
        var isStored: Boolean = false,
        @SerializedName("Id")
        var serverId: String?=null,
        @SerializedName("Name")
        var name:String?=null,
        @SerializedName("Node")
        var node: String?=null

) : RealmObject(), SessionStore {

    /**
     * Reports the server id as the session store's user name, so it is null while serverId is
     * null.
     */
    override val userName: String?
        get() = serverId
}
