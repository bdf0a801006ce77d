/*
 * Nested error object of a backend error body, with an optional message and code.
 */
package com.welravia.mainapp.network.errors

import com.google.gson.annotations.SerializedName

data class BLServerInternalError(
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: String? = null
)
