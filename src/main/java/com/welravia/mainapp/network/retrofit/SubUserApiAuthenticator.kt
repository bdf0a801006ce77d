/*
 * Answers an OkHttp auth challenge by resending the failed request with the sub-user's token in
 * Authorization, or gives up with null when none exists.
 */
package com.welravia.mainapp.network.retrofit

import com.welravia.authorization.oauth.OAuthManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubUserApiAuthenticator : Authenticator, KoinComponent {
    private val oauthManagerLazy = inject<OAuthManager>()
    private val oauthManager
        get() = oauthManagerLazy.value

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request.newBuilder()

        // header() replaces any earlier Authorization, and token.value is sent as is, with no
        // prefix added.
        oauthManager.getSubUserToken()?.let { token ->
            request.header("Authorization", token.value)
        } ?: return null

        return request.build()
    }
}
