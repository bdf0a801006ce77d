/*
 * Builds, without running, a query for stored occupant profiles flagged isUpdated but not
 * isCreated.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm
import io.realm.RealmQuery

internal object RemoteProfileUpdateQueryFactory {

    fun queryUpdatedProfiles(realm: Realm): RealmQuery<OccupantProfile> {
        val query = realm.where(OccupantProfile::class.java)
        return query.equalTo("isUpdated", true)
            .equalTo("isCreated", false)
    }
}
