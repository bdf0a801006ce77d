/*
 * Virtual key value for a guest, with its date, time and weekday windows held as plain strings;
 * createdAt and message may be null.
 */
package com.sollarix.core.service.response

data class VirtualKeyResponse (
    val id: Long,
    val guestId: Long,
    val startDate: String,
    val endDate: String,
    val startTime: String,
    val endTime: String,
    val daysOfWeek: String,
    val expired: Boolean,
    val createdAt: String?,
    val message: String?,
    val accessOptions: List<AccessOptionResponse>
)
