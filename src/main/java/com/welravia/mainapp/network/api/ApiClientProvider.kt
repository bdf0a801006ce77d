package com.welravia.mainapp.network.api

import com.welravia.mainapp.network.BaseConfig
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.networkold.retrofit.BLApiServiceOld

/**
 * The old API's client, and the server configuration the clients use.
 */
object ApiClientProvider {
    fun get(): BLApiServiceOld = BLClient.oldApiService

    fun getApiService(): BLApiServiceOld = BLClient.oldApiService

    fun currentClient(): BaseConfig? = BLClient.config
}
