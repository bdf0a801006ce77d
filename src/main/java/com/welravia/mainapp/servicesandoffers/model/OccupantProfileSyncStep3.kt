package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.reactivex.functions.Function

/**
 * Keeps the failures of the service requests sent, so that the next step can report them.
 */
internal object OccupantProfileSyncStep3 :
    Function<List<Result<ServiceRequest2>>, List<Throwable>> {

    override fun apply(results: List<Result<ServiceRequest2>>): List<Throwable> =
        results.mapNotNull { it.error }
}
