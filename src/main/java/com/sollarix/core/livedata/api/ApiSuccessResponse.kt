package com.sollarix.core.livedata.api

/**
 * A successful response with a body; links holds the raw "link" header, or null.
 */
data class ApiSuccessResponse<T>(val body: T, val links: String?) : ApiResponse<T>()
