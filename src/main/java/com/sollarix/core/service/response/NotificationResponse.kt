/*
 * Immutable record of one notification, giving its read flag, title, body and category, with its
 * sent time kept as a plain string.
 */
package com.sollarix.core.service.response

data class NotificationResponse(
    val id: Long,
    val read: Boolean,
    val title: String,
    val body: String,
    val sentAt: String,
    val category: String,
)
