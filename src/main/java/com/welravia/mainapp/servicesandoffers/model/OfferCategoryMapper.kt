/*
 * Converts one Realm result set of category entities into a one-item stream of OfferCategory
 * wrappers.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.realm.RealmResults

internal object OfferCategoryMapper :
    Function<RealmResults<OfferCategoryEntity>, Flowable<List<OfferCategory>>> {

    override fun apply(it: RealmResults<OfferCategoryEntity>): Flowable<List<OfferCategory>> {
        // toList collects every entity before emitting, so the list keeps result order.
        return Flowable.fromIterable(it)
            .map(OfferCategoryWrapper)
            .toList()
            .toFlowable()
    }
}
