/*
 * Immutable holder tying a door code to its device and unit ids.
 */
package com.sollarix.core.service.response

data class DoorCodeDetailResponse (
        val id: Long,
        val deviceId: Long,
        val unitId: Long,
        val pinCode: String?,
        val isCodeSet: Boolean,
        val type: String
)
