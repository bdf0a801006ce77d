/*
 * Carries the ids of the notification history entries to delete.
 */
package com.sollarix.core.service.request

data class NotificationHistoryDeleteBody(
    private val ids: List<Long>,
)
