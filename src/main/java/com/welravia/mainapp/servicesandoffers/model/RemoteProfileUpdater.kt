/*
 * Sends one occupant profile to the network service under its user name, or an empty name when
 * that is null, and emits the same profile object once the call succeeds.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

internal object RemoteProfileUpdater {

    fun sendProfileUpdate(occupantProfile: OccupantProfile): Single<OccupantProfile> {
        val service = BLClient.instance.getServices()
        val username = occupantProfile.userName.orEmpty()

        return service.patchServicesOccupantProfile(username, occupantProfile)
            .map(ProfileUpdateResultMapper(occupantProfile))
    }
}
