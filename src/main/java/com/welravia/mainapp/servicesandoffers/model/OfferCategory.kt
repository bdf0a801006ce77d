package com.welravia.mainapp.servicesandoffers.model

/**
 * An offer category as the screens see it; title is what the filter shows.
 */
class OfferCategory(val id: String? = null, val title: String? = null) {

    constructor(entity: OfferCategoryEntity) : this(entity.remoteId, entity.name)

    val name: String? get() = title

    override fun toString(): String = title ?: ""
}
