/*
 * Pairs a room with its devices and counts both in equality.
 */
package com.sollarix.core.model.room

import com.sollarix.core.model.device.DeviceWithFeatures

data class RoomWithDevices(
        val room: Room
) {
    /**
     * This must be set before any read or any equals or hashCode call, because reading an unset
     * lateinit property throws.
     */
    lateinit var devices: List<DeviceWithFeatures>

    override fun equals(other: Any?): Boolean {
        return if (other is RoomWithDevices) room == other.room && devices == other.devices else super.equals(other)
    }

    override fun hashCode(): Int {
        var result = room.hashCode()
        result = 31 * result + devices.hashCode()
        return result
    }
}
