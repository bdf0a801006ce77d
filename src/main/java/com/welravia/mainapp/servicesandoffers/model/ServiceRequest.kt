package com.welravia.mainapp.servicesandoffers.model

import java.util.Date
import java.util.UUID

/**
 * A service request as the screens see it: the contact details and answers entered on a form,
 * or a stored [ServiceRequest2] with its notes. name, phone and email are the contact fields
 * under the names the form uses.
 */
class ServiceRequest(
    val localId: String = UUID.randomUUID().toString(),
    var contactName: String? = null,
    var contactPhone: String? = null,
    var contactEmail: String? = null,
    var formFields: List<FormField> = emptyList(),
    var serviceForm: ServiceForm? = null,
    val createdDate: Date? = null,
    val notes: List<ServiceRequestNote>? = null,
    val status: String? = null,
    val requestNumber: String? = null
) {

    constructor(entity: ServiceRequest2) : this(
        localId = entity.localId,
        contactName = entity.contactName,
        contactPhone = entity.contactPhone,
        contactEmail = entity.contactEmail,
        formFields = entity.formData?.map { FormField(it) } ?: emptyList(),
        createdDate = entity.createDate,
        notes = entity.notes?.map { ServiceRequestNote(it, entity.localId) },
        status = entity.status?.name,
        requestNumber = entity.providerCounter?.toString()
    )

    val id: String get() = localId

    /**
     * The form the request was made on, whose local id ties the stored request to it.
     */
    val sessionStore: ServiceForm? get() = serviceForm

    var name: String?
        get() = contactName
        set(value) {
            contactName = value
        }

    var phone: String?
        get() = contactPhone
        set(value) {
            contactPhone = value
        }

    var email: String?
        get() = contactEmail
        set(value) {
            contactEmail = value
        }
}
