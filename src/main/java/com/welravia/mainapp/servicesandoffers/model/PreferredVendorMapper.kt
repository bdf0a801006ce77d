/*
 * Converts one Realm result set of preferred vendor entities into a one-item stream that lists
 * them as PreferredVendor wrappers, in result order.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.realm.RealmResults

internal object PreferredVendorMapper :
    Function<RealmResults<PreferredVendorEntity>, Flowable<List<PreferredVendor>>> {

    override fun apply(it: RealmResults<PreferredVendorEntity>): Flowable<List<PreferredVendor>> {
        return Flowable.fromIterable(it)
            .map(PreferredVendorWrapper)
            .toList()
            .toFlowable()
    }
}
