package com.welravia.mainapp.servicesandoffers.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.Date

/**
 * One prompt (question) of a service request form as stored, expanded under Form.Prompts.
 */
open class ServiceRequestFormPromptSource(
    @SerializedName("Id")
    var id: String = "",
    @SerializedName("PromptId")
    var promptId: String? = null,
    @SerializedName("ChargeAmount")
    var chargeAmount: Double? = null,
    @SerializedName("CreateDate")
    var createDate: Date? = null,
    @SerializedName("CreateUserId")
    var createUserId: String? = null,
    @SerializedName("DeactivateDate")
    var deactivateDate: Date? = null,
    @SerializedName("DeactivateUserId")
    var deactivateUserId: String? = null,
    @SerializedName("FormId")
    var formId: String? = null,
    @SerializedName("IsInternal")
    var isInternal: Boolean = false,
    @SerializedName("IsRequired")
    var isRequired: Boolean = false,
    @SerializedName("NumberOfTextboxLines")
    var numberOfTextboxLines: Int? = null,
    @SerializedName("PromptOptions")
    var promptOptions: String? = null,
    @SerializedName("SortOrder")
    var sortOrder: Int? = null,
    @SerializedName("Text")
    var text: String? = null,
    @SerializedName("TypeId")
    var typeId: Int? = null,
    @SerializedName("Type")
    var type: Int? = null,
    @SerializedName("ShowOnGrid")
    var showOnGrid: Boolean = false
) : RealmObject()
