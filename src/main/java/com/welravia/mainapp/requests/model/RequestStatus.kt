package com.welravia.mainapp.requests.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString

enum class RequestStatus(private val value: Int) {

    Closed(3),
    None(0),
    OnHold(2),
    Open(1);

    fun getValue() = value

    override fun toString(): String = when (this) {
        Closed -> getFormattedString(R.string.maint_request_status_closed, true)
        None -> ""
        OnHold -> getString(R.string.maint_request_status_onHold)
        Open -> getString(R.string.maint_request_status_open)
    }

    companion object Factory {
        /**
         * Null or an unknown value falls back to Open, not None. So None only results from an
         * explicit 0.
         */
        fun fromInteger(integer: Int?): RequestStatus {

            for (status in values()) {
                if (integer != null && status.getValue() == integer) {
                    return status
                }
            }
            return RequestStatus.Open
        }
    }
}
