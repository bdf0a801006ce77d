/*
 * Carries a resident's email and push choices for one notify type.
 */
package com.sollarix.core.service.request

data class NotificationPreferenceCreateBody(
    private val residentId: Long,
    private val notifyType: String,
    private val email: Boolean,
    private val push: Boolean,
)
