/*
 * Passes the caller's Realm to the shared repository and returns its occupant profile stream
 * unchanged.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal object MyOccupantProfileObservableFactory {

    fun createOccupantProfileObservable(realm: Realm): Flowable<MyOccupantProfile> {
        return ServicesAndOffersRepository.instance.queryOccupantProfile(realm)
    }
}
