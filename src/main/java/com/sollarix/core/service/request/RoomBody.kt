/*
 * Holds one optional name; leaving it out gives null, so the instance can be empty.
 */
package com.sollarix.core.service.request

data class RoomBody(
    private val name: String? = null
)
