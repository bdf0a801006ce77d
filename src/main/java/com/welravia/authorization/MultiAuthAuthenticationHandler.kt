/*
 * Mirrors the main handler but works on the multi-auth token bag and its refresh call. fetchToken
 * authenticates through authenticateMultiAuth. fetchScopedToken first awaits the base authenticate
 * call and only then requests the multi-auth token, returning null if either step fails. An HTTP
 * error from either authentication logs the session out. Refresh errors go through handleError,
 * and getValidToken refreshes the bag once its expiration is more than two minutes past.
 */
package com.welravia.authorization

import android.annotation.SuppressLint
import com.welravia.authorization.oauth.AccessToken
import com.welravia.authorization.oauth.MultiAuthTokenBag
import com.welravia.authorization.oauth.OAuthManager
import com.welravia.core.network.RetrofitException
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MultiAuthAuthenticationHandler : BaseAuthenticationHandler(), KoinComponent {

    private val oAuthManager: OAuthManager by inject()
    private val sessionManager3: AuthSession by inject()

    private fun fetchSessionToken(): AccessToken? {
        return try {
            // An AssertionError from this check is not a RetrofitException, so it escapes the
            // catch below.
            assertNotMainThread()
            sessionManager3.authenticateMultiAuth().blockingGet() as AccessToken
        } catch (e: RetrofitException) {
            if (e.kind == RetrofitException.Kind.HTTP) {
                sessionManager3.logout()
            }
            null
        }
    }

    override fun refreshToken(token: AccessToken): AccessToken? {
        assertNotMainThread()
        return try {
            oAuthManager.refreshMultiAuthToken(token).blockingGet() as MultiAuthTokenBag
        } catch (e: RetrofitException) {
            handleError(e)
            null
        }
    }

    /**
     * Only one thread at a time per handler can read and possibly refresh the multi-auth bag.
     */
    @Synchronized
    override fun getCachedToken(): AccessToken? {
        assertNotMainThread()
        val token = oAuthManager.multiAuthTokenBag()
        return if (token?.needsRefresh() == true) refreshToken(token) else token
    }

    override fun fetchToken(): AccessToken? {
        assertNotMainThread()
        return fetchSessionToken()
    }

    @SuppressLint("CheckResult")
    override fun fetchScopedToken(): AccessToken? {
        assertNotMainThread()
        // The base authenticate call must finish first. Its result is discarded, and its errors
        // are handled as in fetchSessionToken.
        try {
            sessionManager3.authenticate().blockingGet()
        } catch (e: RetrofitException) {
            if (e.kind == RetrofitException.Kind.HTTP) {
                sessionManager3.logout()
            }
            return null
        }
        return fetchSessionToken()
    }

    fun getValidToken(): AccessToken? {
        assertNotMainThread()
        // The expiry check uses the multi-auth bag itself, the same object getCachedToken reads.
        var lastToken: AccessToken? = oAuthManager.multiAuthTokenBag()
        val cal = Calendar.getInstance()
        // Refresh the token once its date lies more than 2 minutes in the past.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 2)
        if (lastToken?.expirationDate()?.before(cal.time) == true) {
            lastToken = refreshToken(lastToken)
        }
        return lastToken
    }

}
