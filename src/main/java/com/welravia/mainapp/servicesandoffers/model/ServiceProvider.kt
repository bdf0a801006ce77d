/*
 * Gives the screens a plain, read-only copy of a stored provider, built by the secondary
 * constructor. When it is built without an id, the id defaults to "invalid_id".
 */
package com.welravia.mainapp.servicesandoffers.model

/**
 * A provider (business) as the screens see it, read from a stored [BLProvider]. id is the
 * provider's local id.
 */
class ServiceProvider(
    val id: String = "invalid_id",
    val name: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val website: String? = null,
    val aboutUs: String? = null,
    val address: String? = null,
    val city: String? = null,
    val zipCode: String? = null,
    val category: Category? = null,
    val location: Location? = null,
    val imageUrl: String? = null,
    val hoursOfOperation: String? = null
) {

    /**
     * The WKT point of the provider's location, "POINT(lng lat)".
     */
    class Location(val address: String?)

    /**
     * subtitle is the category's name, and description repeats aboutUs. location takes the point
     * text from the nested geography, so it is null when the location, its geography or its text
     * is missing.
     */
    constructor(provider: BLProvider) : this(
        id = provider.localId,
        name = provider.name,
        subtitle = provider.category?.name,
        description = provider.aboutUs,
        phone = provider.phone,
        email = provider.email,
        website = provider.website,
        aboutUs = provider.aboutUs,
        address = provider.address,
        city = provider.city,
        zipCode = provider.zip,
        category = provider.category?.let { Category(it) },
        location = provider.location?.cascadeUpdate()?.addressText?.let { Location(it) },
        imageUrl = provider.logo,
        hoursOfOperation = provider.hours
    )

    /**
     * The accessors from here down are aliases for other names the screens use; addressLine2 is
     * always null.
     */
    val displayName: String? get() = name
    val providerName: String? get() = name
    val websiteUrl: String? get() = website
    val photo: String? get() = imageUrl
    val addressLine1: String? get() = address
    val addressLine2: String? get() = null
}
