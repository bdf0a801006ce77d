package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.realm.Realm

internal object ServiceRequestCreateCallback {

    /**
     * Once the server holds the request, it takes the server's id, number and status and is no
     * longer flagged created; its notes written meanwhile get the server's request id. Runs
     * inside a write transaction.
     */
    fun resetCreatedFlag(serviceRequest: ServiceRequest2, resource: Result<ServiceRequest2>, realm: Realm) {
        resource.value?.let { created ->
            serviceRequest.serverId = created.serverId
            serviceRequest.providerCounter = created.providerCounter
            serviceRequest.statusId = created.statusId
            serviceRequest.isCreated = false
            serviceRequest.notes?.forEach { it.serviceRequestId = created.serverId }
        }
    }
}
