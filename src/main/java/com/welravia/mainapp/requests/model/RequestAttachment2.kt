package com.welravia.mainapp.requests.model

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.util.Date
import java.util.UUID

/**
 * A photo of a repair request as the screens use it. filePath is the photo on this device, imageUrl
 * the server's copy; an attachment whose filePath is emptied asks for its removal.
 */
@Parcelize
data class RequestAttachment2(
    val id: String = UUID.randomUUID().toString(),
    val created: Date? = null,
    val occupantName: String? = null,
    var filePath: String? = null,
    var description: String? = null,
    val imageUrl: String? = null,
    val isDirty: Boolean = false,
    val isNew: Boolean = false,
    val remoteId: String? = null,
    val uploadUserId: String? = null,
    val typeId: Int? = null,
    val isResidentPhoto: Boolean = true,
    val isOwnedByCurrentUser: Boolean = true
) : Parcelable {

    constructor(created: Date, occupantName: String?, filePath: String, isDirty: Boolean) : this(
        created = created, occupantName = occupantName, filePath = filePath, isDirty = isDirty, isNew = true)

    constructor(attachment: RequestAttachment) : this(
        id = attachment.sessionToken,
        created = attachment.uploadDateValue,
        filePath = attachment.userName ?: attachment.localImagePathText,
        description = attachment.captionText,
        imageUrl = attachment.imageUrlText,
        remoteId = attachment.guidText,
        uploadUserId = attachment.uploadUserIdText,
        typeId = attachment.typeIdValue,
        isResidentPhoto = attachment.isResidentPhotoFlag,
        isOwnedByCurrentUser = attachment.isResidentPhotoFlag
    )

    var caption: String?
        get() = description
        set(value) { description = value }

    val sessionToken: String
        get() = id

    val url: String?
        get() = filePath ?: imageUrl

    val fileName: String?
        get() = url?.substringAfterLast('/')

    /** As AttachmentPresenter reads it (hidden when not this and empty, else shown editable when this): the resident's own photo. */
    val isCaptionReadOnly: Boolean
        get() = isOwnedByCurrentUser

    val uploadDate: Date?
        get() = created

    /** The photo's bytes for the upload, read from filePath when the attachment is sent. */
    @IgnoredOnParcel
    var rawData: IntArray? = null
}
