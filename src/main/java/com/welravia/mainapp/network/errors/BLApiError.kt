/*
 * Gson model of a backend error body that can be thrown with a user-facing message and can add its
 * fields to a Sentry event.
 */
package com.welravia.mainapp.network.errors

import com.welravia.authorization.LocalizedThrowable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.utils.getString
import com.google.gson.annotations.SerializedName
import io.sentry.event.EventBuilder

data class BLApiError(
    @SerializedName("statusCode") private val statusCode: Int? = null,
    @SerializedName("message") private val errorMessage: String? = null,
    @SerializedName("error") private val error: BLServerInternalError? = null
) : LocalizedThrowable(), EventReporter {

    /**
     * Falls back in order: nested error message, then top-level message, then the localized
     * unknown-error text, so {"message":"A","error":{"message":"B"}} shows B.
     */
    override fun displayMessage(): String? {
        return error?.message ?: errorMessage ?: R.string.error_unknown.getString()
    }

    /**
     * Adds all four values under fixed keys, passing null for any the body lacked.
     */
    override fun report(eventBuilder: EventBuilder) {
        eventBuilder.withExtra("ApiError.StatusCode", statusCode)
        eventBuilder.withExtra("ApiError.Message", errorMessage)
        eventBuilder.withExtra("ApiError.ServerInternalError.Message", error?.message)
        eventBuilder.withExtra("ApiError.ServerInternalError.Code", error?.code)
    }
}
