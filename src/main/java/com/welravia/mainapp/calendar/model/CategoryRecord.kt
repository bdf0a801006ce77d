package com.welravia.mainapp.calendar.model

import com.welravia.mainapp.core.model.Identifiable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

/**
 * Stored calendar category, as the server sends it (GET Calendar/Categories). id is the server's id.
 */
open class CategoryRecord(
    @Expose(serialize = false)
    override var localId: String = UUID.randomUUID().toString(),
    @SerializedName("Id")
    override var id: String = "",
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("IconName")
    var iconName: String? = null,
    @SerializedName("ColorHex")
    var colorHex: String? = null,
    @SerializedName("IsDeleted")
    var isDeleted: Boolean = false,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false
) : RealmObject(), Identifiable
