package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm
import io.realm.RealmList
import java.util.Date

/**
 * Stores a request entered on a form as a new [ServiceRequest2], flagged created so that
 * [ServiceRequestCreateQuery] finds it for sending. sessionId is the form's local id.
 */
internal class SaveServiceRequestTransaction(
    private val serviceRequest: ServiceRequest
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val entity = ServiceRequest2(serviceRequest)
        entity.isSynced = false
        entity.isCreated = true
        entity.formId = serviceRequest.serviceForm?.formId
        entity.createDate = Date()
        entity.formData = RealmList<ServiceRequestFormData>().apply {
            serviceRequest.formFields.forEach { field ->
                add(ServiceRequestFormData(
                    promptId = field.promptId,
                    value = field.value,
                    chargeAmount = field.chargeAmount,
                    formDataPrompt = ServiceRequestFormPromptSource(
                        id = field.promptId ?: "",
                        promptId = field.promptId,
                        text = field.title,
                        typeId = field.prompt?.typeId,
                        chargeAmount = field.chargeAmount
                    )
                ))
            }
        }
        realm.insertOrUpdate(entity)
    }
}
