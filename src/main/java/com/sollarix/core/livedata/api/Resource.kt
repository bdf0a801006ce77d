/*
 * Pairs a Status with optional data, message and error code, the factories below deciding which
 * fields each status fills.
 */
package com.sollarix.core.livedata.api

/***********************************************************************************************************************
 *
 * LiveData Resource w/  error detail
 *
 **********************************************************************************************************************/

data class Resource<T>(val status: Status, val data: T?, val message: String?, val errorCode: SollarixErrorCode?) {

    companion object {

        private const val DEFAULT_ERROR_MESSAGE = "Unknown error."

        /**
         * Loading state, optionally carrying data that is already available locally.
         */
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null, errorCode = null)

        /**
         * A null message is replaced with the default, so error resources always carry text.
         */
        fun <T> error(message: String?, data: T? = null, errorCode: SollarixErrorCode): Resource<T> =
                Resource(Status.ERROR, data, message ?: DEFAULT_ERROR_MESSAGE, errorCode)

        /**
         * Success leaves message and error code null, like loading.
         */
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null, null)

    }
}
