/*
 * Same shape as the default preference record plus a resident id, tying a notify type's email and
 * push flags to one resident.
 */
package com.sollarix.core.service.response

data class NotificationPreferenceResponse(
    val id: Long,
    val residentId: Long,
    val notifyType: String,
    val email: Boolean,
    val push: Boolean,
)
