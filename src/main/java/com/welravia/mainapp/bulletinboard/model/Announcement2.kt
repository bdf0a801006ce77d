package com.welravia.mainapp.bulletinboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.Date
import java.util.UUID

/** A scrolling announcement as the server sends it and the device stores it. */
open class Announcement2(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),
        @SerializedName("Id")
        var remoteId: String? = null,
        @SerializedName("Text")
        var text: String? = null,
        @SerializedName("Style")
        var style: String? = null,
        @SerializedName("EndDate")
        var endDate: Date? = null
) : RealmObject()
