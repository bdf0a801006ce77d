package com.welravia.mainapp.auth

import com.welravia.authorization.oauth.AuthTokenBag
import com.welravia.authorization.oauth.OAuthManager
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.network.BLClient
import io.reactivex.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The user's session: logged in while a token is kept and a building is current.
 */
object AuthService : KoinComponent {

    private val oAuthManager: OAuthManager
        get() = get()

    fun isLoggedIn(): Boolean = oAuthManager.authTokenBag() != null && BuildingRepository.currentBuilding != null

    /** Gets the main user's token with these credentials. */
    fun login(username: String, password: String): Single<AuthTokenBag> = BLClient.login(username, password)
}
