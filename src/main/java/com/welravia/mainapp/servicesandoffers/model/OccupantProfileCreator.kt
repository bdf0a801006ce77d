package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

internal object OccupantProfileCreator {

    /**
     * Sends a POST of the profile and emits the profile the server stored.
     */
    fun sendProfile(occupantProfile: OccupantProfile): Single<OccupantProfile> =
        BLClient.apiService.createServicesOccupantProfile(occupantProfile)
}
