package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * After the new profiles are sent: sends the changed ones.
 */
internal object OccupantProfileSyncStep1 :
    Function<List<Result<OccupantProfile>>, Single<List<Result<OccupantProfile>>>> {

    override fun apply(created: List<Result<OccupantProfile>>): Single<List<Result<OccupantProfile>>> =
        ServicesAndOffersRepository.updateRemoteOccupantProfile()
}
