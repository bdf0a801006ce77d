/*
 * Carries a guest's host residency id and contact details, and only phone may be null.
 */
package com.sollarix.core.service.request

data class GuestBody(
    val hostResidencyId: Long,
    val firstName: String,
    val lastName: String,
    val phone: String? = null,
    val email: String,
)
