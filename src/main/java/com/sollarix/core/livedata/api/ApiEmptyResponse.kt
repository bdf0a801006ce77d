package com.sollarix.core.livedata.api

/**
 * A successful response without a body (or a 202/204).
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
