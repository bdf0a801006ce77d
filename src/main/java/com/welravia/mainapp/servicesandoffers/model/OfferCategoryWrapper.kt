/*
 * Wraps a single category entity by passing it to the OfferCategory constructor.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Function

internal object OfferCategoryWrapper : Function<OfferCategoryEntity, OfferCategory> {

    override fun apply(it: OfferCategoryEntity): OfferCategory {
        return OfferCategory(it)
    }
}
