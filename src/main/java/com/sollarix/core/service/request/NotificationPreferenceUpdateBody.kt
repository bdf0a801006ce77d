/*
 * Carries the same choices as the create body, but without a resident id.
 */
package com.sollarix.core.service.request

data class NotificationPreferenceUpdateBody(
    private val notifyType: String,
    private val email: Boolean,
    private val push: Boolean,
)
