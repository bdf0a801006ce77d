/*
 * Builds a mock Hub from an id alone, defaulting to an empty serial, unit -1 and offline.
 */
@file:JvmName("HubKt")

package com.sollarix.core.model.hub

fun generateMockHub(
    id: Long,
    serialNumber: String = "",
    unit: Long = -1L,
    online: Boolean = false
): Hub = Hub(
    id = id,
    serialNumber = serialNumber,
    unit = unit,
    online = online
)
