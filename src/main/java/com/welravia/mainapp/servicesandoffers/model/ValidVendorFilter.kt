/*
 * Lets a preferred vendor result set through only once Realm reports that it is loaded.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Predicate
import io.realm.RealmResults

internal object ValidVendorFilter : Predicate<RealmResults<PreferredVendorEntity>> {

    override fun test(it: RealmResults<PreferredVendorEntity>): Boolean {
        return it.isLoaded
    }
}
