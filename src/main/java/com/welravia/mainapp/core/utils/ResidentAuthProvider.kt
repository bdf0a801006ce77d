/*
 * Supplies the resident app's session details to the authorization layer: client credentials,
 * scope, two ways to fetch an access token, and logout. One token request sends the stored
 * username and password, the other the user id of the authorized building. Both go through
 * BLClient's building repository.
 */
package com.welravia.mainapp.core.utils

import android.os.Handler
import android.os.Looper
import com.welravia.authorization.AuthSession
import com.welravia.authorization.oauth.AccessToken
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.network.BLClient
import io.reactivex.Single

/**
 * Auth Provider
 * Specific logic for RESIDENT related Auth and User session
 */
class ResidentAuthProvider : AuthSession {

    override fun getClientCredentials(): String {
        return "YW5kcm9pZC1yZXNpZGVudC1hcHA6UERSOTV2SnMlaU0jSUFPJkckVGolYlVJOEswRjYjNWZ3WnhKY3EhNTN2IypNVWQl"
    }

    /**
     * Get Access Token using username and password
     */
    override fun getTokenWithCredentials(): Single<out AccessToken> {
        // Missing stored values are sent as empty strings rather than failing here.
        val user = ModelManager.instance.getUsernameStore().getValue() ?: ""
        val pwd = ModelManager.instance.getPasswordStore().getValue() ?: ""
        return BLClient.clientBuildingRepository.requestTokenWithCredentials(user, pwd)
    }

    /**
     * Get Access Token using userId
     */
    override fun getTokenWithUserId(): Single<AccessToken> {
        // If there is no authorized building or its userId is null, the result is a failed Single
        // and no request is made.
        return BuildingRepository.instance.getAuthorizedBuilding()
            ?.userId
            ?.let {
                BLClient.clientBuildingRepository.requestTokenWithUserId(it)
            } ?: run {
            Single.error(IllegalArgumentException("UserId in AuthorizedBuilding must not be null"))
        }
    }

    override fun getScope(): String {
        return "offline_access internal_resident_app_apis"
    }

    override fun logout() {

        // Posting to the main looper lets logout be called from any thread, while
        // BLApplication.logout and then initSentry run on the main thread in that order.
        Handler(Looper.getMainLooper()).post(LogoutRunnable)

    }

    private object LogoutRunnable : Runnable {
        override fun run() {
            BLApplication.logout()
            BLApplication.initSentry()
        }
    }

}
