package com.welravia.mainapp.networkold.errors

import com.google.gson.annotations.SerializedName

/**
 * The server's own error inside an old API error body: its type and message.
 */
data class ApiErrorDetails(
    @SerializedName("type") private val type: String? = null,
    @SerializedName("message") private val message: String? = null
) {
    fun type(): String? = type

    fun message(): String? = message

    /** "type: message", or whichever of the two there is. */
    fun describe(): String? = listOfNotNull(type, message).takeIf { it.isNotEmpty() }?.joinToString(": ")

    /** The text to show when the error body has no message of its own. */
    fun describeFallback(): String? = message ?: type
}
