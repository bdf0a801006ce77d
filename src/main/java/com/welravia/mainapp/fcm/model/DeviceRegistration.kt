package com.welravia.mainapp.fcm.model

import com.google.gson.annotations.SerializedName
import com.welravia.mainapp.core.model.EventReporter
import io.sentry.event.EventBuilder

/**
 * This device's registration for push notifications at the portal: its push token, for which property, and
 * whether notifications are on.
 */
data class DeviceRegistration(
    @SerializedName("id") val id: String? = null,
    @SerializedName("propertyId") val propertyId: Int? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("platform") val platform: String? = "Android",
    @SerializedName("isEnabled") val isEnabled: Boolean = true
) : EventReporter {
    override fun report(eventBuilder: EventBuilder) {
        eventBuilder.withExtra("DeviceRegistration.Id", id)
        eventBuilder.withExtra("DeviceRegistration.PropertyId", propertyId)
        eventBuilder.withExtra("DeviceRegistration.IsEnabled", isEnabled)
    }
}
