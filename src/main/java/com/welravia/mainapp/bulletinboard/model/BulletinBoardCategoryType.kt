package com.welravia.mainapp.bulletinboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

/** A group of bulletin-board categories (a "type") as the server sends it and the device stores it. */
open class BulletinBoardCategoryType(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),
        @SerializedName("Id")
        var remoteId: String? = null,
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("GroupName")
        var groupName: String? = null,
        @SerializedName("IsActive")
        var isActive: Boolean = false,
        @SerializedName("SortOrder")
        var sortOrder: Int = 0
) : RealmObject()

typealias BulletinBoardBulletin = BulletinBoardCategoryType
