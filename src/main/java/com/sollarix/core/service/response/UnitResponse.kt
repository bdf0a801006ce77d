/*
 * Unit value with its building id; hubs may be null, which is distinct from an empty list.
 */
package com.sollarix.core.service.response

data class UnitResponse(
    val id: Long,
    val building: Long,
    val name: String,
    val hubs: List<HubResponse>?
)
