/*
 * Immutable record of a guest's names, email, phone (which may be null), host residency and unit
 * ids, and nested virtual key responses.
 */
package com.sollarix.core.service.response

data class GuestResponse(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String?,
    val hostResidencyId: Long,
    val hostUnitId: Long,
    val virtualKeys: List<VirtualKeyResponse>,
)
