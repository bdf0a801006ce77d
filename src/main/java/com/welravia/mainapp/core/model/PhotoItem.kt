/*
 * A photo record persisted in Realm. The local bookkeeping fields carry @Expose(serialize =
 * false), while Category, Image and ImageUrl carry JSON names. The secondary constructor turns a
 * Photo into an item that is already marked uploaded and stored.
 */
package com.welravia.mainapp.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.sentry.event.EventBuilder
import java.util.UUID

open class PhotoItem(
        @Expose(
                serialize = false
        )
        var localId: String = UUID.randomUUID().toString(),
        @Expose(
                serialize = false
        )
        var isUploaded: Boolean = false,
        @Expose(
                serialize = false
        )
        open var isStored: Boolean = false,

        @Expose(serialize = false)
        var remoteId:String?=null,
        @Expose(serialize = false)
        var isHidden:Boolean = false,

        @SerializedName("Category")
        var category:String? =null,
        @SerializedName("Image")
        @Ignore
        var image:IntArray? =null,
        @SerializedName("ImageUrl")
        var imageUrl:String? =null

) : RealmObject(),SessionStore {

        /**
         * The remote id serves as the session store's user name.
         */
        override val userName: String?
                get() = remoteId

        /** The local id, as the occupant's photo is looked up by it. */
        override var sessionToken: String
                get() = localId
                set(value) { localId = value }

    /**
     * Adds the category and image URL under keys built from keyPrefix. For example, the prefix
     * "photo" gives "photo.Category" and "photo.ImageUrl".
     */
    fun addToEvent(keyPrefix: String, eventBuilder: EventBuilder) {
                eventBuilder.withExtra("$keyPrefix.Category", category)
                eventBuilder.withExtra("$keyPrefix.ImageUrl",imageUrl)
        }

        /**
         * Reuses the photo's local id and category, with no remote id and no image. imageUrl takes
         * the local path when it is non-null, and falls back to the photo's imageUrl otherwise.
         */
        constructor(photo: Photo):this(photo.localId, true, true, null, false, photo.category, null, photo.path ?: photo.imageUrl)
}
