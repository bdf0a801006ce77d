/*
 * Streams the service request whose localId matches the given id from the caller's Realm, and
 * emits again on each change to the results once they are loaded.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal class ServiceRequestByIdObservableFactory(
    private val serviceRequestId: String
) {

    fun queryServiceRequestById(realm: Realm): Flowable<ServiceRequest> {
        val query = realm.where(ServiceRequest2::class.java)
        query.equalTo("localId", serviceRequestId)
        return query
            .findAll()
            .asFlowable()
            .filter(ValidServiceRequestFilter)
            .map(ServiceRequestMapper(realm))
    }
}
