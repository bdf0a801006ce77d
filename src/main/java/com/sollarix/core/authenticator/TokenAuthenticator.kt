package com.sollarix.core.authenticator

import com.sollarix.core.dao.oauth.OAuthCredentialsDao
import com.sollarix.core.repository.auth.AuthPairDao
import com.sollarix.core.repository.auth.AuthRepository
import com.sollarix.core.util.AuthHeaders
import com.sollarix.core.util.AuthTokenUtil
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * This class handles the unauthorized responses from the api:
 * it refreshes the auth and retries the request with the new access token
 */
class TokenAuthenticator(
    private val authRepository: AuthRepository,
    private val authDao: AuthPairDao,
    private val oAuthDao: OAuthCredentialsDao
) : Authenticator {

    /**
     * OkHttp calls this after an unauthorized response. Returning null stops retrying and passes
     * that response to the caller.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        // refresh the auth; without a successful refresh the request is not retried
        val refreshResponse = authRepository.refreshAuth()

        return if (refreshResponse) {
            // The retry is built from the failed request, so its method, body and other headers
            // are kept.
            val request = response.request
            // return the request with a new header, if there is no new access token, return the request
            AuthTokenUtil.getAccessToken(authDao, oAuthDao)?.takeIf { it.isNotEmpty() }?.let { accessToken ->
                val newHeaderPair = AuthHeaders.headerPair(accessToken)
                // This return exits authenticate from inside let, so the `?: request` fallback
                // applies only when no non-empty token is read.
                return request.newBuilder()
                    .header(newHeaderPair.first, newHeaderPair.second)
                    .build()
            } ?: request
        } else null
    }
}
