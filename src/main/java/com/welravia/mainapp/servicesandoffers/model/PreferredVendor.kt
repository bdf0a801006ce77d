package com.welravia.mainapp.servicesandoffers.model

/**
 * A preferred vendor as the screens see it.
 */
class PreferredVendor(val id: String, val provider: ServiceProvider?) {

    constructor(entity: PreferredVendorEntity) :
        this(entity.localId, entity.provider?.let { ServiceProvider(it) })
}
