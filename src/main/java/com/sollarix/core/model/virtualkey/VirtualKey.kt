/*
 * Holds a guest's stored virtual key: its date range, daily times, days-of-week string, expiry
 * flag, creation timestamp and optional message. The secondary constructor maps a
 * VirtualKeyResponse field by field.
 */
package com.sollarix.core.model.virtualkey

import com.sollarix.core.service.response.VirtualKeyResponse
import com.sollarix.core.util.TimeUtils
import java.util.Date

/**
 * createdAt is never null here: when the response lacks it, the current time is formatted by
 * TimeUtils as a server date-time string.
 */
data class VirtualKey(
        val id: Long,
        val guestId: Long,
        val startDate: String,
        val endDate: String,
        val startTime: String,
        val endTime: String,
        val daysOfWeek: String,
        val expired: Boolean,
        val createdAt: String,
        val message: String?
) {
    // Constructors
    constructor(virtualKeyResponse: VirtualKeyResponse) : this(
            id = virtualKeyResponse.id,
            guestId = virtualKeyResponse.guestId,
            startDate = virtualKeyResponse.startDate,
            endDate = virtualKeyResponse.endDate,
            startTime = virtualKeyResponse.startTime,
            endTime = virtualKeyResponse.endTime,
            daysOfWeek = virtualKeyResponse.daysOfWeek,
            expired = virtualKeyResponse.expired,
            createdAt = virtualKeyResponse.createdAt ?: TimeUtils.formatDateToServerDateTimeString(Date()),
            message = virtualKeyResponse.message
    )
}
