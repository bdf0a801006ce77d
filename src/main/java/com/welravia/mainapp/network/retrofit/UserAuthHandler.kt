/*
 * Adds an Authorization header with a user token, taken from the inherited oauthManager or else
 * requested synchronously with the stored username and password.
 */
package com.welravia.mainapp.network.retrofit

import com.welravia.mainapp.core.model.DataStore
import com.welravia.mainapp.core.model.DeviceIdentity
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.network.BLClient
import okhttp3.Authenticator
import okhttp3.Request

class UserAuthHandler(
    authenticatorDelegate: Authenticator,
    deviceStore: DataStore<DeviceIdentity>
) : BaseApiHandler(authenticatorDelegate, deviceStore) {

    override fun addHeaders(newRequest: Request.Builder) {
        // A missing username or password is sent as an empty string; blockingGet holds the calling
        // thread until the request finishes, and a null token means no header is set.
        val token = oauthManager.userToken() ?: BLClient.instance
            .requestUserToken(ModelManager.usernameStore.load() ?: "", ModelManager.passwordStore.load() ?: "")
            .blockingGet()
        token?.let {
            newRequest.header("Authorization", it.value)
        }
    }
}
