/*
 * Turns the integer status of a maintenance request into a RequestStatus and back, and gives each
 * status its localized label.
 */
package com.welravia.mainapp.requests.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString

enum class RequestStatus(val value: Int) {

    Closed(3),
    None(0),
    OnHold(2),
    Open(1);


    override fun toString(): String = when (this) {
        Closed -> R.string.maint_request_status_closed.getFormattedString(true)
        None -> ""
        OnHold -> R.string.maint_request_status_onHold.getString()
        Open -> R.string.maint_request_status_open.getString()
    }

    companion object Factory {
        /**
         * Scans every constant for a match. Null or an unknown value returns Open, not None:
         * fromInteger(0) is None, but fromInteger(5) is Open.
         */
        fun fromInteger(integer: Int?): RequestStatus {

            for (status in values()) {
                if (integer != null && status.value == integer) {
                    return status
                }
            }
            return RequestStatus.Open
        }
    }
}
