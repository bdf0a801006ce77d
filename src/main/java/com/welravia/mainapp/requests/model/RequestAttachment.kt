/*
 * Holds one request attachment as a Realm record that Gson can also map, with server fields named
 * through SerializedName and local sync fields marked so that a Gson instance honoring Expose does
 * not write them. Private fields are reached through wrapper properties and flag setters. The
 * SessionStore members read the local fields, and report copies the server fields onto a Sentry
 * event. A second constructor builds a pending-sync copy from a RequestAttachment2.
 */
package com.welravia.mainapp.requests.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

open class RequestAttachment(
    @field:Expose(serialize = false) private var localId: String = UUID.randomUUID().toString(),
    @field:Expose(serialize = false) private var localOnly: Boolean = false,
    @field:Expose(serialize = false) private var pendingSync: Boolean = false,
    @field:Expose(serialize = false) private var filePath: String? = null,
    @field:Expose(serialize = false) private var localImagePath: String? = null,
    @field:Expose(serialize = false) private var uploaded: Boolean = false,
    @field:SerializedName("Guid") private var guid: String? = null,
    @field:SerializedName("Caption") private var caption: String? = null,
    @field:SerializedName("ImageUrl") private var imageUrl: String? = null,
    @field:SerializedName("RawData") var rawData: IntArray? = null,
    @field:SerializedName("TypeId") private var typeId: Int? = null,
    @field:SerializedName("TypeName") private var typeName: String? = null,
    @field:SerializedName("UploadUserId") private var uploadUserId: String? = null,
    @field:SerializedName("IsResidentPhoto") private var residentPhoto: Boolean = false,
    @field:SerializedName("UploadDate") private var uploadDate: Date? = null
) : RealmObject(), SessionStore, EventReporter {
    /**
     * sessionToken reads and writes localId, so setting it renames the record's local id; unless
     * one is passed in, that id is a fresh random UUID string.
     */
    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }
    /**
     * userName returns filePath and isLoggedIn returns localOnly; both are read-only here.
     */
    override val userName: String?
        get() = filePath
    override val isLoggedIn: Boolean
        get() = localOnly

    /**
     * report reads guid through this open getter rather than through the field.
     */
    open var guidText: String?
        get() = guid
        set(value) { guid = value }

    val captionText: String?
        get() = caption

    var imageUrlText: String?
        get() = imageUrl
        set(value) { imageUrl = value }

    var localImagePathText: String?
        get() = localImagePath
        set(value) { localImagePath = value }

    val typeIdValue: Int?
        get() = typeId

    val uploadDateValue: Date?
        get() = uploadDate

    val uploadUserIdText: String?
        get() = uploadUserId

    val isResidentPhotoFlag: Boolean
        get() = residentPhoto

    open val isPendingSyncFlag: Boolean
        get() = pendingSync

    val isUploadedFlag: Boolean
        get() = uploaded

    /**
     * setPendingSyncFlag and setLocalOnlyFlag are open, while setUploadedFlag is not.
     */
    open fun setPendingSyncFlag(value: Boolean) {
        pendingSync = value
    }

    open fun setLocalOnlyFlag(value: Boolean) {
        localOnly = value
    }

    fun setUploadedFlag(value: Boolean) {
        uploaded = value
    }
    /**
     * Each server-named field is added under its JSON name, and nulls are passed on as they are;
     * rawData, localId, filePath, localImagePath and the sync flags are left off the event.
     */
    override fun report(eventBuilder: EventBuilder) {
        eventBuilder.withExtra("Caption", caption)
        eventBuilder.withExtra("ImageUrl", imageUrl)
        eventBuilder.withExtra("TypeId", typeId)
        eventBuilder.withExtra("TypeName", typeName)
        eventBuilder.withExtra("UploadUserId", uploadUserId)
        eventBuilder.withExtra("IsResidentPhoto", residentPhoto)
        eventBuilder.withExtra("UploadDate", uploadDate)
        eventBuilder.withExtra("Guid", guidText)
    }

    /**
     * localId takes the source's sessionToken, localOnly is forced false and pendingSync true,
     * while guid, typeName, filePath, localImagePath and uploaded keep their defaults. For a
     * source whose sessionToken is "abc", the copy has localId "abc", pendingSync true and
     * uploaded false.
     */
    constructor(attachment: RequestAttachment2) : this(
        localId = attachment.sessionToken,
        localOnly = false,
        pendingSync = true,
        caption = attachment.caption,
        imageUrl = attachment.imageUrl,
        rawData = attachment.rawData,
        typeId = attachment.typeId,
        uploadUserId = attachment.uploadUserId,
        residentPhoto = attachment.isResidentPhoto,
        uploadDate = attachment.uploadDate
    )
}
