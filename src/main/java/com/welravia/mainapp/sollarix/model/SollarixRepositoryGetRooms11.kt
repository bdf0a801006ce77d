/*
 * Rebuilds SollarixRepository's device cache as a map from device id to device with features,
 * collected from every room's device list.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices

internal object SollarixRepositoryGetRooms11 {
    internal fun cacheDevicesById(list: List<RoomWithDevices>) {
        val allDevices: List<DeviceWithFeatures> =
            list.flatMap { roomWithDevices -> roomWithDevices.devices }
        // If a device id appears in two rooms, associateBy keeps the later one.
        val devicesById = allDevices.associateBy { it.device.id }
        SollarixRepository.devicesWithFeatures = devicesById // Cache all the devices
    }
}
