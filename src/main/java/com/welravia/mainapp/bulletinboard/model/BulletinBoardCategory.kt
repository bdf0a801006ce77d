/*
 * Maps a bulletin-board category from the server's JSON into a Realm row and exposes its stored
 * posting rule as an enum through postPermission and its alias permission. createAll builds a
 * pseudo-category for filter lists, marked by isAll and the id "all".
 */
package com.welravia.mainapp.bulletinboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import io.realm.RealmObject
import java.util.UUID

/**
 * A bulletin-board category as the server sends it and the device stores it. The "All" entry of a
 * filter (createAll) is never stored.
 */
open class BulletinBoardCategory(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),
        @SerializedName("Id")
        var id: String = "",
        @SerializedName("TypeId")
        var typeId: String? = null,
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("PostPermission")
        var postPermissionValue: Int = 0,
        @SerializedName("MaxDays")
        var maxDays: Int? = null,
        @SerializedName("DefaultDuration")
        var defaultDuration: Int? = null,
        @SerializedName("Instructions")
        var instructions: String? = null,
        @SerializedName("PhotosUploading")
        var photosUploading: Int = PhotosUploading.NOT_ALLOWED.value,
        @SerializedName("AllowReplies")
        var allowReplies: Boolean = false,
        @SerializedName("IsPosterHidden")
        var isPosterHidden: Boolean = false,
        @SerializedName("IsRestricted")
        var isRestricted: Boolean = false,
        @Expose(serialize = false)
        var isAll: Boolean = false
) : RealmObject() {

    /**
     * Converted on every read from the stored int through BulletinBoardPostPermission.fromValue.
     */
    val postPermission: BulletinBoardPostPermission
        get() = BulletinBoardPostPermission.fromValue(postPermissionValue)

    val permission: BulletinBoardPostPermission
        get() = postPermission

    /** The spinner shows the name. */
    override fun toString(): String = name ?: ""

    companion object {
        /**
         * Its name is read from a string resource on each call, and isAll lets filter code tell it
         * apart from real categories.
         */
        fun createAll(): BulletinBoardCategory =
                BulletinBoardCategory(id = "all", isAll = true, name = R.string.bulletin_all_categories.getString())
    }
}

/**
 * Lets code refer to the class by the shorter name; both names are the same type.
 */
typealias BulletinCategory = BulletinBoardCategory
