/*
 * Passes the caller's Realm to the shared repository and returns its service request stream
 * unchanged.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal object ServiceRequestsObservableFactory {

    fun createServiceRequestsObservable(realm: Realm): Flowable<List<ServiceRequest>> {
        return ServicesAndOffersRepository.instance.queryServiceRequests(realm)
    }
}
