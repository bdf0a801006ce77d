/*
 * Maps a rooms Resource to trigger summaries through SollarixMapper, returning an empty list when
 * the Resource has no data.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices

internal object SollarixRepositoryGetRoomsWithTriggers2 {
    internal fun toTriggerRooms(resource: Resource<out List<RoomWithDevices>>): List<IotaSummary> =
        resource.data?.let { roomsWithDevices ->
            SollarixMapper.toIotaSummaries(roomsWithDevices)
        } ?: emptyList()
}
