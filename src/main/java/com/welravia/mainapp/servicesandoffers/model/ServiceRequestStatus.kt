package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A service request's status, expanded under ServiceRequest.Status.
 */
open class ServiceRequestStatus(
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("Name")
    var name: String? = null
) : RealmObject()
