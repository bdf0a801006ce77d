package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * One answer of a service request: the prompt (or product) it answers and the value given; for a
 * product the value is the quantity and chargeAmount the unit price.
 */
open class ServiceRequestFormData(
    @SerializedName("Id")
    var remoteId: String? = null,
    @SerializedName("PromptId")
    var promptId: String? = null,
    @SerializedName("Value")
    var value: String? = null,
    @SerializedName("ChargeAmount")
    var chargeAmount: Double? = null,
    @SerializedName("Prompt")
    var formDataPrompt: ServiceRequestFormPromptSource? = null
) : RealmObject()
