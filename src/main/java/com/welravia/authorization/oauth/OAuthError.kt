/*
 * Carries the token endpoint's error JSON as a throwable: Gson fills both fields through their
 * serialized names, and displayMessage gives the user the description when present, else the bare
 * error code.
 */
package com.welravia.authorization.oauth

import com.google.gson.annotations.SerializedName
import com.welravia.authorization.LocalizedThrowable

/**
 * The token endpoint's error body (RFC 6749 §5.2).
 */
class OAuthError : LocalizedThrowable() {
    @SerializedName("error")
    var error: String? = null
        private set

    @SerializedName("error_description")
    var errorDescription: String? = null
        private set

    /**
     * Example: a body of only {"error":"invalid_grant"} shows "invalid_grant"; with neither field
     * set the result is null.
     */
    override fun displayMessage(): String? = errorDescription ?: error

    enum class ErrorType(val value: String) {
        INVALID_REQUEST("invalid_request"),
        INVALID_CLIENT("invalid_client"),
        INVALID_GRANT("invalid_grant"),
        UNAUTHORIZED_CLIENT("unauthorized_client"),
        UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
        INVALID_SCOPE("invalid_scope")
    }
}
