package com.welravia.authorization.oauth

import java.util.Date

/**
 * The token endpoint's answer for the main user: access and refresh tokens, type, scope and expiry.
 */
open class AuthTokenBag(
    val accessToken: String,
    val tokenType: String? = "Bearer",
    val refreshToken: String? = null,
    val scope: String? = null,
    val expiration: Date? = null
) : AccessToken {

    override val value: String
        get() = "${tokenType ?: "Bearer"} $accessToken"

    override fun jwt(): Jwt? = Jwt.parse(accessToken)

    override fun expirationDate(): Date? = expiration
}
