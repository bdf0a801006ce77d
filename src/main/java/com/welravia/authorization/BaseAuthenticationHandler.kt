/*
 * Decides how to obtain an access token. getToken runs on a worker thread and reads the "scope"
 * claim from the cached token's JWT payload. It then fetches a new token when none is cached,
 * fetches a scoped token when any space-separated required scope is missing, and otherwise
 * refreshes. Subclasses supply the token operations. A 400 response whose cause is an
 * invalid_grant OAuthError logs the session out.
 */
package com.welravia.authorization

import android.os.Looper
import android.util.Base64
import com.welravia.authorization.oauth.AccessToken
import com.welravia.authorization.oauth.OAuthError
import com.welravia.core.network.RetrofitException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseAuthenticationHandler : KoinComponent {

    private val sessionManager: AuthSession by inject()
    private val gson: Gson by inject()

    protected abstract fun fetchToken(): AccessToken?

    protected abstract fun fetchScopedToken(): AccessToken?

    protected abstract fun refreshToken(token: AccessToken): AccessToken?

    abstract fun getCachedToken(): AccessToken?

    private fun refreshIfNeeded(): AccessToken? {
        // This reads the cache a second time and then refreshes whatever it returns. getToken's
        // own read is used only for the checks.
        return getCachedToken()?.let { refreshToken(it) }
    }

    protected fun decodePayload(token: AccessToken?): Map<String, Any>? {
        return token?.jwt()?.payload()?.let {
            // The payload is URL-safe Base64 without padding or line wraps, and decodes to a UTF-8
            // JSON object.
            val body = String(Base64.decode(it, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
            gson.fromJson<Map<String, Any>>(body, object : TypeToken<Map<String, Any>>() {}.type)
        }
    }

    protected fun assertNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw AssertionError("Must be called in a worker thread")
    }

    protected fun handleError(e: RetrofitException?) {
        if (e?.errorCode == 400) {
            val error = e.cause as? OAuthError
            if (error?.error == OAuthError.ErrorType.INVALID_GRANT.value) {
                sessionManager.logout()
            }
        }
    }

    fun getToken(): AccessToken? {
        assertNotMainThread()
        val token = getCachedToken()
        // When there is no token or no payload, the scope is empty. A null token then takes the
        // fetchToken branch before any scope check runs.
        val scope = decodePayload(token)?.let { it["scope"] as List<String> } ?: emptyList()
        return when {
            token == null -> fetchToken()
            // For example, if the required scope is "read write" and the token's scope is
            // ["read"], containsAll fails, so a scoped token is fetched.
            !(scope.containsAll(sessionManager.requiredScope().split(" "))) -> fetchScopedToken()
            else -> refreshIfNeeded()
        }
    }

}
