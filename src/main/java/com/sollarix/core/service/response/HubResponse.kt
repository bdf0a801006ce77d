/*
 * Immutable record carrying a hub's id, serial number, unit id and online flag.
 */
package com.sollarix.core.service.response

data class HubResponse(
    val id: Long,
    val serialNumber: String,
    val unit: Long,
    val online: Boolean,
)
