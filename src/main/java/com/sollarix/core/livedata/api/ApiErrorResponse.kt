package com.sollarix.core.livedata.api

/**
 * A generic class that contains an error response
 */
data class ApiErrorResponse<T>(val errorCode: SollarixErrorCode, val errorMessage: String) : ApiResponse<T>()
