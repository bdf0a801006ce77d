package com.welravia.mainapp.requests.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString

enum class RequestUrgency(private val value: Int) {

    High(1),
    Low(0);

    fun getValue() = value

    override fun toString(): String = when (this) {
        Low ->
            getString(R.string.maint_request_urgency_low)
        High -> getString(R.string.maint_request_urgency_high)
    }

    companion object Factory {
        /**
         * Null or any value other than 0 or 1 falls back to Low.
         */
        fun fromInteger(integer: Int?): RequestUrgency {

            for (status in values()) {
                if (integer != null && status.getValue() == integer) {
                    return status
                }
            }
            return RequestUrgency.Low
        }
    }
}
