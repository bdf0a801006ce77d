/*
 * Lets a category entity result set through only once Realm reports that it is loaded.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Predicate
import io.realm.RealmResults

internal object ValidOfferEntityFilter : Predicate<RealmResults<OfferCategoryEntity>> {

    override fun test(it: RealmResults<OfferCategoryEntity>): Boolean {
        return it.isLoaded
    }
}
