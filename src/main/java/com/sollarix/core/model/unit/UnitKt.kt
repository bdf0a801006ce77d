/*
 * Builds mock Unit values; only id is required, and building defaults to -1L.
 */
@file:JvmName("UnitKt")

package com.sollarix.core.model.unit

fun generateMockUnit(
    id: Long,
    building: Long = -1L,
    name: String = ""
): Unit {
    return Unit(
            id = id,
            building = building,
            name = name)
}
