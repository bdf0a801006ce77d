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

    /** The server configuration, with the address that the clients use (BLClient.url). */
    fun currentClient(): BaseConfig? = BLClient.config?.let { config ->
        object : BaseConfig(config.environment, config.branch) {
            override val url: String
                get() = BLClient.url
        }
    }
}
