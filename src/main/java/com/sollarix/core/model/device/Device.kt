/*
 * Models a device as a data class, built either directly or from a DeviceResponse. Each response
 * field is copied as is except the category string, which is resolved to a DeviceCategory.
 */
package com.sollarix.core.model.device

import com.sollarix.core.service.response.DeviceResponse
import java.util.Locale

data class Device(
    val id: Long,
    val room: Long?,
    val name: String?,
    val active: Boolean,
    val icon: String?,
    val category: DeviceCategory?,
    val movable: Boolean,
    val triggerTags: List<String>,
    val thirdPartyUrl: String?
) {
    constructor(deviceResponse: DeviceResponse) : this(
        id = deviceResponse.id,
        room = deviceResponse.room,
        name = deviceResponse.name,
        active = deviceResponse.active,
        icon = deviceResponse.icon,
        // Match the response's category case-insensitively; anything unmatched is UNKNOWN
        category = try {
            DeviceCategory.values()
                .firstOrNull {
                    // Only the response side is upper-cased, using Locale.ROOT so the device's
                    // language setting has no effect; a null response category yields null, which
                    // leads to UNKNOWN unless some deviceCategoryString is null.
                    it.deviceCategoryString == deviceResponse.category?.toUpperCase(Locale.ROOT)
                } ?: DeviceCategory.UNKNOWN
        } catch (e: Exception) {
            // Any exception thrown during the lookup also falls back to UNKNOWN, so this
            // constructor never sets category to null.
            DeviceCategory.UNKNOWN
        },
        movable = deviceResponse.movable,
        triggerTags = deviceResponse.triggerTags,
        thirdPartyUrl = deviceResponse.thirdPartyUrl
    )
}
