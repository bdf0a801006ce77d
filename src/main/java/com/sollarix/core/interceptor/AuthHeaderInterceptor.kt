package com.sollarix.core.interceptor

import com.sollarix.core.dao.oauth.OAuthCredentialsDao
import com.sollarix.core.repository.auth.AuthPairDao
import com.sollarix.core.util.AuthHeaders
import com.sollarix.core.util.AuthTokenUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * This class intercepts all requests and adds an authentication header and the client headers to them.
 * Without an access token the request goes on unchanged.
 */
class AuthHeaderInterceptor(
    private val authDao: AuthPairDao,
    private val oAuthDao: OAuthCredentialsDao,
    private val clientName: String,
    private val appVersion: String
) : Interceptor {

    /**
     * Client headers are added only together with the auth header. Without a token the original
     * request passes through without either.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // get the access token
        val request = AuthTokenUtil.getAccessToken(authDao, oAuthDao)?.takeIf { it.isNotEmpty() }?.let { access ->
            // generate a new header
            val newHeader = AuthHeaders.headerPair(access)

            chain.request().newBuilder()
                .header(newHeader.first, newHeader.second)
                .apply {
                    // add headers
                    val clientHeaders = AuthHeaders.clientHeaders(clientName, appVersion)
                    clientHeaders.forEach {
                        header(it.first, it.second)
                    }
                }
                .build()
        } ?: chain.request()

        // Exactly one proceed call per intercept, with either the rebuilt request or the original.
        return chain.proceed(request)
    }

}
