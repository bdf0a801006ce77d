package com.welravia.authorization.oauth

import java.util.Date

/**
 * An OAuth access token as the app uses it: the Authorization header value, its JWT parts and its expiry.
 */
interface AccessToken {
    /** The Authorization header value, e.g. "Bearer eyJ...". */
    val value: String

    fun jwt(): Jwt?

    fun expirationDate(): Date?

    /** True once the token has expired. */
    fun needsRefresh(): Boolean = expirationDate()?.before(Date()) ?: false
}
