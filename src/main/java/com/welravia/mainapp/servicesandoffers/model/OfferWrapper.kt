/*
 * Wraps a single offer entity by passing it to the Offer constructor.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Function

internal object OfferWrapper : Function<OfferEntity, Offer> {

    override fun apply(it: OfferEntity): Offer {
        return Offer(it)
    }
}
