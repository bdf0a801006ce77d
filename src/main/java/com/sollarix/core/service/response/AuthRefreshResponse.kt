package com.sollarix.core.service.response

/**
 * Holds only a jwt. Unlike AuthResponse, it has no refresh token.
 */
data class AuthRefreshResponse(
    /**
     * Refreshed jwt token for API access
     */
    val jwt: String
)
