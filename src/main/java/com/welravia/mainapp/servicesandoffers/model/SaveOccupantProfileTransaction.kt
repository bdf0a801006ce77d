package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm

/**
 * Stores the occupant's services profile for its building: a profile the server does not have
 * yet is flagged created, an existing one updated.
 */
internal class SaveOccupantProfileTransaction(
    private val occupantProfile: MyOccupantProfile
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val stored = realm.where(OccupantProfile::class.java)
            .equalTo("remoteId", occupantProfile.buildingId)
            .findFirst()
        if (stored != null) {
            stored.isServicesWaiverConfirmed = occupantProfile.isActive
            if (!stored.isCreated) {
                stored.isUpdated = true
            }
        } else {
            realm.insertOrUpdate(OccupantProfile(
                remoteId = occupantProfile.buildingId,
                localId = occupantProfile.id,
                isCreated = true,
                isServicesWaiverConfirmed = occupantProfile.isActive
            ))
        }
    }
}
