package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Last: sends the new notes of the requests the server has.
 */
internal object OccupantProfileSyncStep5 :
    Function<Unit, Single<List<Result<ServiceRequestNote2>>>> {

    override fun apply(done: Unit): Single<List<Result<ServiceRequestNote2>>> =
        ServicesAndOffersRepository.createRemoteServiceRequestNote()
}
