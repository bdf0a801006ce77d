package com.sollarix.core.service.response

/**
 * Holds both tokens, unlike AuthRefreshResponse, which has only a jwt.
 */
data class AuthResponse(
    /**
     * jwt token for API access
     */
    val jwt: String,

    /**
     * Refresh token
     */
    val refresh: String
)
