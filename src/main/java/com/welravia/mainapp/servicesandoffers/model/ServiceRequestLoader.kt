/*
 * Looks up one service request by id in a default Realm that is opened and closed for each
 * subscription.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

internal class ServiceRequestLoader(
    private val serviceRequestId: String
) : SingleOnSubscribe<ServiceRequest> {

    override fun subscribe(it: SingleEmitter<ServiceRequest>) {
        val realm = Realm.getDefaultInstance()
        val serviceRequest = ServicesAndOffersRepository.
            instance.findServiceRequest(serviceRequestId, realm)

        // Always succeeds: a missing request becomes a placeholder with localId "invalid_id".
        it.onSuccess(serviceRequest ?: ServiceRequest(localId = "invalid_id"))
        realm.close()
    }
}
