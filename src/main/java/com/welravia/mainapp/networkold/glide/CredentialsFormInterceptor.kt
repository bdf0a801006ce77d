/*
 * Turns each image request bound for the app's own server into a form POST that carries the stored
 * username and password, and passes requests to other hosts through unchanged.
 */
package com.welravia.mainapp.networkold.glide

import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.network.BLClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.net.URLEncoder

class CredentialsFormInterceptor internal constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Only the app's own server gets the credentials; an image from any other host is
        // fetched as it is.
        if (chain.request().url.host != BLClient.url.toHttpUrl().host) return chain.proceed(chain.request())
        // Each value is URL-encoded, and a missing one is sent as an empty value.
        val params = (
                "username=" + URLEncoder.encode(ModelManager.usernameStore.load() ?: "", "UTF-8")
                        + "&password=" + URLEncoder.encode(ModelManager.passwordStore.load() ?: "", "UTF-8")
                )
        val content = params
            .toByteArray()
            .toRequestBody(contentType = null, offset = 0, byteCount = params.length)

        val newRequest = chain.request().newBuilder()
            .header("Content-Type", "application/x-www-form-urlencoded")
            .header("Content-Length", params.toByteArray().size.toString())
            .post(content)
            .build()

        return chain.proceed(newRequest)
    }
}
