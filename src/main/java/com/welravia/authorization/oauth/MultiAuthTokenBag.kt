package com.welravia.authorization.oauth

import java.util.Date

/**
 * The tokens of the user that a multi-auth login picked (one building's user), with its identity token.
 */
class MultiAuthTokenBag(
    accessToken: String,
    tokenType: String? = "Bearer",
    refreshToken: String? = null,
    scope: String? = null,
    expiration: Date? = null,
    val identityToken: String? = null
) : AuthTokenBag(accessToken, tokenType, refreshToken, scope, expiration)
