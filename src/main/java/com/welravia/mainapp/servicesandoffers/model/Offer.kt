/*
 * Holds a read-only offer for the screens, copied field by field from a stored OfferEntity. The
 * nested category and provider are converted by their own constructors, and a null one stays null.
 * An Offer made without an entity has the id "invalid_id" and null elsewhere.
 */
package com.welravia.mainapp.servicesandoffers.model

import java.util.Date

/**
 * A local offer as the screens see it, read from a stored [OfferEntity]. id and offerId are the
 * offer's local id.
 */
class Offer(
    val id: String = "invalid_id",
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val url: String? = null,
    val urlDescription: String? = null,
    val promoCode: String? = null,
    val promoCodeExpirationDate: Date? = null,
    val startDate: Date? = null,
    val expirationDate: Date? = null,
    val category: OfferCategory? = null,
    val provider: ServiceProvider? = null
) {

    /**
     * The entity's localId becomes id and its name becomes title; the other fields keep their
     * names.
     */
    constructor(entity: OfferEntity) : this(
        id = entity.localId,
        title = entity.name,
        subtitle = entity.subtitle,
        description = entity.description,
        phone = entity.phone,
        email = entity.email,
        website = entity.website,
        url = entity.url,
        urlDescription = entity.urlDescription,
        promoCode = entity.promoCode,
        promoCodeExpirationDate = entity.promoCodeExpirationDate,
        startDate = entity.startDate,
        expirationDate = entity.expirationDate,
        category = entity.offerCategory?.let { OfferCategory(it) },
        provider = entity.provider?.let { ServiceProvider(it) }
    )

    /**
     * offerId, name and endDate read id, title and expirationDate under different names.
     */
    val offerId: String get() = id
    val name: String? get() = title
    val endDate: Date? get() = expirationDate
}
