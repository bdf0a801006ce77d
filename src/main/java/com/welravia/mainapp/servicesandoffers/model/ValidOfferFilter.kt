/*
 * Lets an offer entity result set through only once Realm reports that it is loaded.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Predicate
import io.realm.RealmResults

internal object ValidOfferFilter : Predicate<RealmResults<OfferEntity>> {

    override fun test(it: RealmResults<OfferEntity>): Boolean {
        return it.isLoaded
    }
}
