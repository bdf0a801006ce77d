package com.sollarix.core.interceptor

import com.sollarix.core.util.AuthHeaders
import okhttp3.Interceptor
import okhttp3.Response

/**
 * This class will add the client name and app version headers to the request.
 */
class ClientHeaderInterceptor(
    private val clientName: String,
    private val appVersion: String
) : Interceptor {
    /**
     * Adds the client name and app version headers to every request, whether or not it carries an
     * auth header.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // add headers
        val clientHeaders = AuthHeaders.clientHeaders(clientName, appVersion)
        clientHeaders.forEach {
            requestBuilder.header(it.first, it.second)
        }

        return chain.proceed(
            requestBuilder.build()
        )
    }
}
