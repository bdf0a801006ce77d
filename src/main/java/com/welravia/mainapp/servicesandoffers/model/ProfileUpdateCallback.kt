package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.realm.Realm

internal object ProfileUpdateCallback {

    /**
     * If the profile is managed by Realm, this setter must run inside a write transaction.
     */
    fun resetUpdatedFlag(
        profile: OccupantProfile,
        resource: Result<OccupantProfile>,
        realm: Realm
    ) {
        // Only reset the updated flag when the resource carries a profile
        if (resource.value != null) {
            profile.isUpdated = false
        }
    }
}
