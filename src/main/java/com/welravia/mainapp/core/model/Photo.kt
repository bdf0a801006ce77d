package com.welravia.mainapp.core.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.UUID

/**
 * A photo as the screens show it: a server image (imageUrl) or a local file not yet uploaded (path).
 */
@Parcelize
data class Photo(
    val localId: String = UUID.randomUUID().toString(),
    val category: String? = null,
    val imageUrl: String? = null,
    val path: String? = null
) : Parcelable {

    constructor(localFilePath: String) : this(path = localFilePath)

    constructor(photoItem: PhotoItem) : this(photoItem.localId, photoItem.category, photoItem.imageUrl)

    /** What to display: the local file while there is one, else the server's image. */
    val url: String?
        get() = path ?: imageUrl
}
