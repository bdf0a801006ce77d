/*
 * Holds optional sort, category, distance and provider-name criteria, and forwards them, each
 * possibly null, with the caller's Realm to the repository's offer query.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal class OffersObservableFactory(
    private val sortOrder: OfferSortOrder?,
    private val categoryId: String?,
    private val distance: Float?,
    private val providerName: String?
) {

    fun createOffersObservable(realm: Realm): Flowable<List<Offer>> {
        return ServicesAndOffersRepository.instance.queryOffers(
                sortOrder,
                categoryId,
                distance,
                providerName,
                realm
        )
    }
}
