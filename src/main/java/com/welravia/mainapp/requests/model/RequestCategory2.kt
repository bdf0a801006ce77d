package com.welravia.mainapp.requests.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.UUID

/**
 * A repair-request category as the screens use it, read from the stored RequestCategory. A row made
 * from only a name and a parent ("no subcategory") stands for its parent category.
 */
@Parcelize
data class RequestCategory2(
    val name: String? = null,
    val parentId: String? = null,
    val id: String = parentId ?: UUID.randomUUID().toString(),
    val sessionToken: String = id,
    val isParent: Boolean = false,
    val isDefault: Boolean = true,
    val email: String? = null,
    val description: String? = null,
    val waiverType: Int? = null,
    val waiverTitle: String? = null,
    val waiverText: String? = null
) : Parcelable {

    val hasSubcategories: Boolean
        get() = isParent

    /** The waiver type, as the waiver screen reads it. */
    val typeId: Int?
        get() = waiverType

    constructor(category: RequestCategory, isParent: Boolean) : this(
        name = category.nameText,
        parentId = category.getValue(),
        id = category.userName ?: category.sessionToken,
        sessionToken = category.sessionToken,
        isParent = isParent,
        description = category.instructionsText,
        waiverType = category.waiverTypeValue,
        waiverTitle = category.waiverTitleValue,
        waiverText = category.waiverTextValue
    )
}
