/*
 * Immutable record of a notify type with its email and push flags, holding no resident id.
 */
package com.sollarix.core.service.response

data class NotificationPreferenceDefaultResponse(
    val id: Long,
    val notifyType: String,
    val email: Boolean,
    val push: Boolean,
)
