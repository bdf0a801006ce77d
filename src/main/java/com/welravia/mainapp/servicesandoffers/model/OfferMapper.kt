/*
 * Converts one Realm result set of offer entities into a one-item stream that lists them as Offer
 * wrappers, in result order.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.realm.RealmResults

internal object OfferMapper : Function<RealmResults<OfferEntity>, Flowable<List<Offer>>> {

    override fun apply(it: RealmResults<OfferEntity>): Flowable<List<Offer>> {
        return Flowable.fromIterable(it)
            .map(OfferWrapper)
            .toList()
            .toFlowable()
    }
}
