/*
 * Wraps network-call failures in one runtime exception tagged with a kind, built through the
 * factory functions, and lets callers override the localized message.
 */
package com.welravia.core.network

import java.io.IOException

class RetrofitException(message: String?, cause: Throwable?, val errorCode: Int?, val kind: Kind) : RuntimeException(message, cause) {

    enum class Kind {
        NETWORK, HTTP, UNEXPECTED
    }

    /**
     * Only httpError carries an error code; network and unexpected errors keep the original
     * exception as cause and reuse its message.
     */
    companion object Factory {
        fun networkError(exception: IOException): RetrofitException {
            return RetrofitException(exception.message, exception,null, Kind.NETWORK)
        }

        fun httpError(message: String?, cause: Throwable?, errorCode: Int?): RetrofitException {

            return RetrofitException(message, cause, errorCode, Kind.HTTP)
        }

        fun unexpectedError(exception: Throwable): RetrofitException {
            return RetrofitException(exception.message, exception,null, Kind.UNEXPECTED)
        }
    }

    /**
     * Returns the text set here, or the standard localized message when none was set.
     */
    var localizedDescription: String? = null
        get() {
            return if (field != null) {
                field
            } else super.getLocalizedMessage()
        }

    override fun getLocalizedMessage(): String? {
        return if (localizedDescription != null) {
            localizedDescription
        } else super.getLocalizedMessage()
    }
}
