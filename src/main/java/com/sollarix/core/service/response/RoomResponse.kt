/*
 * Describes a unit's room with its template and the devices inside it.
 */
package com.sollarix.core.service.response

data class RoomResponse(
    val id: Long,
    val unit: Long,
    val roomTemplate: RoomTemplateResponse,
    val name: String,
    val devices: List<DeviceResponse>
)
