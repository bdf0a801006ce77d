/*
 * Adds an Authorization header to outgoing requests with a building token, either the one held by
 * the inherited oauthManager or one fetched synchronously with the current building's API key.
 */
package com.welravia.mainapp.network.retrofit

import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.DataStore
import com.welravia.mainapp.core.model.DeviceIdentity
import com.welravia.mainapp.network.BLClient
import okhttp3.Authenticator
import okhttp3.Request

class BuildingAuthHandler(
    authenticatorDelegate: Authenticator,
    deviceStore: DataStore<DeviceIdentity>
) : BaseApiHandler(authenticatorDelegate, deviceStore) {

    override fun addHeaders(newRequest: Request.Builder) {
        // blockingGet holds the calling thread until the token request finishes; with no current
        // building or no apiKey the token stays null and no header is set.
        val token = oauthManager.buildingToken() ?: BuildingRepository.instance.currentBuilding()?.apiKey
            ?.let { BLClient.instance.requestBuildingToken(it).blockingGet() }
        token?.let {
            newRequest.header("Authorization", it.value)
        }
    }
}
