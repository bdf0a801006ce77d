/*
 * Looks up the occupant profile whose remoteId equals the current building's remoteId in a default
 * Realm opened for each subscription, and emits a detached copy of it.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.buildings.model.BuildingRepository
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.realm.Realm

internal object OccupantProfileFetcher : SingleOnSubscribe<OccupantProfile> {

    override fun subscribe(it: SingleEmitter<OccupantProfile>) {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(OccupantProfile::class.java)
        // With no current building or no remoteId, the query compares against an empty string.
        val localId = BuildingRepository.instance.getCurrentBuilding()
            ?.remoteId.orEmpty()

        query.equalTo("remoteId", localId)
        val profile = query.findFirst() as OccupantProfile?

        // Fall back to a placeholder profile when none is stored for the building
        it.onSuccess(profile?.let { p -> realm.copyFromRealm(p) } ?: OccupantProfile("invalid_id"))
        // The Realm is closed only after copyFromRealm, so the emitted copy stays readable.
        realm.close()
    }
}
