package com.welravia.mainapp.servicesandoffers.model

/**
 * One answer of a service request as the screens see it: the prompt it answers, its title and
 * the value given (for a product, the quantity, with chargeAmount the unit price).
 */
class FormField(
    val promptId: String? = null,
    val value: String? = null,
    val title: String? = null,
    val prompt: ServiceRequestFormPrompt? = null,
    val chargeAmount: Double? = null
) {

    constructor(data: ServiceRequestFormData) : this(
        promptId = data.promptId,
        value = data.value,
        title = data.formDataPrompt?.text,
        prompt = data.formDataPrompt?.let { ServiceRequestFormPrompt(it) },
        chargeAmount = data.chargeAmount ?: data.formDataPrompt?.chargeAmount
    )

    val text: String? get() = value
}
