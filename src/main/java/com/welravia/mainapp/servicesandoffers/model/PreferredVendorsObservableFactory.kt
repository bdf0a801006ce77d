/*
 * Passes the caller's Realm to the shared repository and returns its preferred vendor stream
 * unchanged.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal object PreferredVendorsObservableFactory {

    fun createPreferredVendorsObservable(realm: Realm): Flowable<List<PreferredVendor>> {
        return ServicesAndOffersRepository.instance.queryPreferredVendors(realm)
    }
}
