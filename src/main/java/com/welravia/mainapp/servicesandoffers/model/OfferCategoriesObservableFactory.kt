/*
 * Passes the caller's Realm to the shared repository and returns its offer category stream
 * unchanged.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal object OfferCategoriesObservableFactory {

    fun createOfferCategoriesObservable(realm: Realm): Flowable<MutableList<OfferCategory>> {
        return ServicesAndOffersRepository.instance.queryOfferCategories(realm)
    }
}
