package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Result
import io.realm.Realm

internal object OccupantProfileCreateCallback {

    /**
     * Once the server holds the profile, it is no longer flagged created. Runs inside a write
     * transaction.
     */
    fun resetCreatedFlag(profile: OccupantProfile, resource: Result<OccupantProfile>, realm: Realm) {
        resource.value?.let {
            profile.remoteId = it.remoteId ?: profile.remoteId
            profile.isCreated = false
            profile.isUpdated = false
        }
    }
}
