package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm

/**
 * Deletes the stored occupant profile with the given profile's local id.
 */
internal class DeleteOccupantProfileTransaction(
    private val occupantProfile: MyOccupantProfile
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(OccupantProfile::class.java)
            .equalTo("localId", occupantProfile.id)
            .findFirst()
            ?.deleteFromRealm()
    }
}
