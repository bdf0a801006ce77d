/*
 * Builds an immutable door code model from a service response. It copies each field directly and
 * turns the response's type string into a DoorCodeDetailType.
 */
package com.sollarix.core.model.doorcode

import com.sollarix.core.service.response.DoorCodeDetailResponse

/**
 * A model object representing a DoorCodeDetail.
 */
data class DoorCodeDetail(
    val id: Long,
    val deviceId: Long,
    val unitId: Long,
    val pinCode: String?,
    val isCodeSet: Boolean,
    val type: DoorCodeDetailType
) {
    constructor(doorCodeDetailResponse: DoorCodeDetailResponse) : this(
        id = doorCodeDetailResponse.id,
        deviceId = doorCodeDetailResponse.deviceId,
        unitId = doorCodeDetailResponse.unitId,
        pinCode = doorCodeDetailResponse.pinCode,
        isCodeSet = doorCodeDetailResponse.isCodeSet,
        type = try {
            // enumValueOf needs the exact, case-sensitive constant name and throws when nothing
            // matches.
            enumValueOf<DoorCodeDetailType>(doorCodeDetailResponse.type)
        } catch (e: Exception) {
            // Any failure maps to UNKNOWN, so an unexpected type string never fails the whole
            // conversion.
            DoorCodeDetailType.UNKNOWN
        }
    )
}
