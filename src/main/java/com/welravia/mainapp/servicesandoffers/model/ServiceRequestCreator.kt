package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

internal object ServiceRequestCreator {

    /**
     * Sends a POST of the request with its answers and emits the request the server stored.
     */
    fun sendServiceRequest(serviceRequest: ServiceRequest2): Single<ServiceRequest2> =
        BLClient.apiService.createServiceRequest(serviceRequest)
}
