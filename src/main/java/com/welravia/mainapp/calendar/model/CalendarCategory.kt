package com.welravia.mainapp.calendar.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A calendar category as the screens show it. id is the stored record's localId, the key events
 * are linked by (categoryLocalId).
 */
@Parcelize
data class CalendarCategory(
    val id: String,
    val name: String?,
    val iconName: String?,
    val colorHex: String?
) : Parcelable {
    constructor(record: CategoryRecord) : this(record.localId, record.name, record.iconName, record.colorHex)
}
