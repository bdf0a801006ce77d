package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Fails with the first failed service request, if any; the notes are sent either way.
 */
internal object OccupantProfileSyncStep4 : Function<List<Throwable>, Single<Unit>> {

    override fun apply(errors: List<Throwable>): Single<Unit> =
        errors.firstOrNull()?.let { Single.error<Unit>(it) } ?: Single.just(Unit)
}
