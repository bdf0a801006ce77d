/*
 * Holds a hub's id, serial number, unit id and online flag, built directly or copied from a
 * HubResponse.
 */
package com.sollarix.core.model.hub

import com.sollarix.core.service.response.HubResponse

data class Hub(
    val id: Long,
    val serialNumber: String,
    val unit: Long,
    val online: Boolean,
) {
    constructor(hubResponse: HubResponse) : this(
        id = hubResponse.id,
        serialNumber = hubResponse.serialNumber,
        unit = hubResponse.unit,
        online = hubResponse.online
    )
}
