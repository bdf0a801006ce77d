/*
 * Holds a guest's contact details and host residency and unit ids, built directly or copied field
 * for field from a GuestResponse.
 */
package com.sollarix.core.model.guest

import com.sollarix.core.service.response.GuestResponse

data class Guest(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String?,
    val hostResidencyId: Long,
    val hostUnitId: Long,
) {
    /**
     * Copies each field unchanged, so a response with no phone gives a guest with a null phone.
     */
    constructor(guestResponse: GuestResponse) : this(
        id = guestResponse.id,
        firstName = guestResponse.firstName,
        lastName = guestResponse.lastName,
        email = guestResponse.email,
        phone = guestResponse.phone,
        hostResidencyId = guestResponse.hostResidencyId,
        hostUnitId = guestResponse.hostUnitId
    )
}
