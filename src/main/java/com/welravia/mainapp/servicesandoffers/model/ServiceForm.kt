package com.welravia.mainapp.servicesandoffers.model

/**
 * A service request form as the screens see it, read from a stored [OfferEntry]. id is the form's
 * local id and formId its server id.
 */
class ServiceForm(
    val id: String,
    val formId: String? = null,
    val name: String? = null,
    val description: String? = null,
    val about: String? = null,
    val prompts: List<ServiceRequestFormPrompt>? = null,
    val products: List<Product>? = null,
    val provider: ServiceProvider? = null
) {

    constructor(entry: OfferEntry) : this(
        id = entry.localId,
        formId = entry.serverId,
        name = entry.name,
        description = entry.description,
        about = entry.about,
        prompts = entry.prompts?.map { ServiceRequestFormPrompt(it) },
        products = entry.products?.toList(),
        provider = entry.provider?.let { ServiceProvider(it) }
    )

    val serviceName: String? get() = name
    val serviceProvider: ServiceProvider? get() = provider
}
