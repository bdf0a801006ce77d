/*
 * Maps the integer urgency of a maintenance request to High or Low, each with a localized label.
 */
package com.welravia.mainapp.requests.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString

enum class RequestUrgency(val value: Int) {

    High(1),
    Low(0);


    override fun toString(): String = when (this) {
        Low ->
            R.string.maint_request_urgency_low.getString()
        High -> R.string.maint_request_urgency_high.getString()
    }

    companion object Factory {
        /**
         * Null or any value other than 0 and 1 falls back to Low, so fromInteger(7) returns Low.
         */
        fun fromInteger(integer: Int?): RequestUrgency {

            for (status in values()) {
                if (integer != null && status.value == integer) {
                    return status
                }
            }
            return RequestUrgency.Low
        }
    }
}
