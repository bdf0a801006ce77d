/*
 * Wraps a single preferred vendor entity by passing it to the PreferredVendor constructor.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Function

internal object PreferredVendorWrapper : Function<PreferredVendorEntity, PreferredVendor> {

    override fun apply(it: PreferredVendorEntity): PreferredVendor {
        return PreferredVendor(it)
    }
}
