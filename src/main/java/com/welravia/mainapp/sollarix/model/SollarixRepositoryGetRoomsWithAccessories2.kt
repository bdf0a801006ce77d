/*
 * Maps a rooms Resource to accessory groups through SollarixMapper, passing along the set of
 * device ids to exclude; null data gives an empty list.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices

internal class SollarixRepositoryGetRoomsWithAccessories2(private val excludedDevices: Set<Long>) {
    internal fun toAccessoryRooms(resource: Resource<out List<RoomWithDevices>>): List<AccessoryGroup> =
        resource.data?.let { roomsWithDevices ->
           SollarixMapper.toAccessoryGroups(roomsWithDevices, excludedDevices)
        } ?: emptyList()
}
