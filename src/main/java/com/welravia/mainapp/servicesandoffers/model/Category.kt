package com.welravia.mainapp.servicesandoffers.model

/**
 * A provider's business category, as the screens see it.
 */
class Category(val id: String?, val name: String) {

    constructor(category: ProviderCategory) : this(category.remoteId, category.name.orEmpty())
}
