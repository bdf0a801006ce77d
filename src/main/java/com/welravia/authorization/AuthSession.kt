package com.welravia.authorization

import com.welravia.authorization.oauth.AccessToken
import io.reactivex.Single

/**
 * What the app tells the OAuth library: its client credentials, the scope it needs, how to get the user's tokens,
 * and how to end the session.
 */
interface AuthSession {

    /** Base64 of "client_id:client_secret", sent as HTTP Basic authorization to the token endpoint. */
    fun getClientCredentials(): String

    /** The main user's token, from the stored user name and password. */
    fun getTokenWithCredentials(): Single<out AccessToken>

    /** The multi-auth token for the selected building's user. */
    fun getTokenWithUserId(): Single<AccessToken>

    /** Space-separated scopes. */
    fun getScope(): String

    fun logout()

    fun requiredScope(): String = getScope()

    fun authenticate(): Single<out AccessToken> = getTokenWithCredentials()

    fun authenticateMultiAuth(): Single<out AccessToken> = getTokenWithUserId()
}
