package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Once the profile is on the server: sends the new service requests.
 */
internal object OccupantProfileSyncStep2 :
    Function<List<Result<OccupantProfile>>, Single<List<Result<ServiceRequest2>>>> {

    override fun apply(updated: List<Result<OccupantProfile>>): Single<List<Result<ServiceRequest2>>> =
        ServicesAndOffersRepository.createRemoteServiceRequest()
}
