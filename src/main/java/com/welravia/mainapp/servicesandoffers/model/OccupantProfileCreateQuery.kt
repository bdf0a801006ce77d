package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm
import io.realm.RealmQuery

internal object OccupantProfileCreateQuery {

    /**
     * Selects the profiles stored here that the server does not have yet.
     */
    fun queryCreatedProfiles(realm: Realm): RealmQuery<OccupantProfile> =
        realm.where(OccupantProfile::class.java).equalTo("isCreated", true)
}
