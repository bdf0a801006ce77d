package com.welravia.mainapp.eventlog.model

import com.google.gson.annotations.SerializedName

/** The server's answer to an authorization of one event. */
data class EventAuthorization(
        @SerializedName("IsSuccessful")
        val isSuccessful: Boolean? = null
)
