/*
 * Turns a result set into one ServiceRequest by converting its first record through the repository
 * with the held Realm.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmResults

internal class ServiceRequestMapper(
    private val realm: Realm
) : Function<RealmResults<ServiceRequest2>, ServiceRequest> {

    override fun apply(it: RealmResults<ServiceRequest2>): ServiceRequest {
        return it.firstOrNull()?.let {
            // Empty results and a null conversion both yield the "invalid_id" placeholder.
            return ServicesAndOffersRepository.instance.toServiceRequest(it, realm)
                ?: ServiceRequest(localId = "invalid_id")
        } ?: ServiceRequest(localId = "invalid_id")
    }
}
