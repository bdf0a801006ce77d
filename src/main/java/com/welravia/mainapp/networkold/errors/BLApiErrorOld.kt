/*
 * Error object read from a JSON error body of the older API, carrying display flags, code, title,
 * message and nested server details. It supplies the text shown to a user and writes all of these
 * values as extras on a Sentry event. It compares and hashes by the same six fields, so two errors
 * parsed from identical bodies are equal.
 */
package com.welravia.mainapp.networkold.errors

import com.welravia.authorization.LocalizedThrowable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.utils.getString
import com.google.gson.annotations.SerializedName
import io.sentry.event.EventBuilder

class BLApiErrorOld : LocalizedThrowable(), EventReporter {

    /**
     * Has no public getter and is read only by report, equals, hashCode and toString; Gson fills
     * it through the serialized name.
     */
    @SerializedName("displayErrorToEndUser")
    private var displayErrorToEndUser: Boolean = false

    @SerializedName("displayNotifyUsButton")
    private var displayNotifyUsButton: Boolean = false

    /**
     * The private setter means only Gson, which sets fields by reflection, gives this a value.
     */
    @SerializedName("errorCode")
    var errorCode: Int? = null
        private set

    @SerializedName("errorMessage")
    var errorMessage: String? = null
        private set

    @SerializedName("errorTitle")
    var errorTitle: String? = null
        private set

    /**
     * Mapped from the capitalised "Error" key, unlike the camel-case keys above, and holds the
     * nested server detail.
     */
    @SerializedName("Error")
    var error: ApiErrorDetails? = null
        private set

    /**
     * A null server message falls back to the localized unknown-error string.
     */
    override fun displayMessage(): String? =
        errorMessage ?: R.string.error_unknown.getString()

    override fun report(eventBuilder: EventBuilder) {
        eventBuilder.withExtra("ApiError.DisplayErrorToEndUser", displayErrorToEndUser)
        eventBuilder.withExtra("ApiError.DisplayNotifyUsButton", displayNotifyUsButton)
        eventBuilder.withExtra("ApiError.ErrorCode", errorCode)
        eventBuilder.withExtra("ApiError.ErrorMessage", errorMessage)
        eventBuilder.withExtra("ApiError.ErrorTitle", errorTitle)
        eventBuilder.withExtra("ApiError.ServerInternalError.Type", error?.type())
        // error?.type() and error?.message() give null extras when the body had no "Error" object.
        eventBuilder.withExtra("ApiError.ServerInternalError.Message", error?.message())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BLApiErrorOld) return false

        return displayErrorToEndUser == other.displayErrorToEndUser &&
                displayNotifyUsButton == other.displayNotifyUsButton &&
                errorCode == other.errorCode &&
                errorMessage == other.errorMessage &&
                errorTitle == other.errorTitle &&
                error == other.error
    }

    /**
     * Mirrors equals by folding each field in with multiplier 31, with booleans as 1 or 0 and
     * nulls as 0; both flags true and everything else null gives 1, then 32, then four more
     * multiplications by 31 for 29552672, and larger values wrap around as Int.
     */
    override fun hashCode(): Int {
        var result = if (displayErrorToEndUser) 1 else 0
        result = 31 * result + (if (displayNotifyUsButton) 1 else 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + (errorTitle?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BLApiErrorOld(" +
                "displayErrorToEndUser=$displayErrorToEndUser, " +
                "displayNotifyUsButton=$displayNotifyUsButton, " +
                "errorCode=$errorCode, " +
                "errorMessage=$errorMessage, " +
                "errorTitle=$errorTitle, " +
                "error=$error" +
                ")"
    }
}
