/*
 * Implements the token operations against OAuthManager and AuthSession. Each Rx call is awaited
 * with blockingGet, which is why every entry point asserts it is off the main thread.
 * getCachedToken returns the stored token bag, refreshing it first when it reports needsRefresh.
 * Refresh failures go through handleError and yield null. An HTTP failure while authenticating
 * logs the session out. fetchScopedToken simply repeats fetchToken.
 */
package com.welravia.authorization

import android.annotation.SuppressLint
import com.welravia.authorization.oauth.AccessToken
import com.welravia.authorization.oauth.AuthTokenBag
import com.welravia.authorization.oauth.OAuthManager
import com.welravia.core.network.RetrofitException
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainAuthenticationHandler : BaseAuthenticationHandler(), KoinComponent {

    private val oAuthManager: OAuthManager by inject()
    private val sessionManager2: AuthSession by inject()

    override fun refreshToken(token: AccessToken): AuthTokenBag? {
        assertNotMainThread()
        return try {
            oAuthManager.refreshToken(token).blockingGet() as AuthTokenBag
        } catch (e: RetrofitException) {
            handleError(e)
            null
        }
    }

    /**
     * Only one thread at a time per handler can read and possibly refresh the stored bag.
     */
    @Synchronized
    override fun getCachedToken(): AuthTokenBag? {
        assertNotMainThread()
        val token = oAuthManager.authTokenBag()
        return if (token?.needsRefresh() == true) refreshToken(token) else token
    }

    @SuppressLint("CheckResult")
    override fun fetchToken(): AccessToken? {
        assertNotMainThread()
        return try {
            sessionManager2.authenticate().blockingGet() as AccessToken
        } catch (e: RetrofitException) {
            if (e.kind == RetrofitException.Kind.HTTP) {
                sessionManager2.logout()
            }
            null
        }
    }

    override fun fetchScopedToken(): AccessToken? = fetchToken()

    fun getValidToken(): AccessToken? {
        assertNotMainThread()
        // This checks OAuthManager's access token rather than the token bag used by
        // getCachedToken.
        var lastToken = oAuthManager.accessToken()
        val cal = Calendar.getInstance()
        // Refresh the token once its date lies more than 2 minutes in the past.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 2)
        if (lastToken?.expirationDate()?.before(cal.time) == true) {
            lastToken = refreshToken(lastToken)
        }
        return lastToken
    }

}
