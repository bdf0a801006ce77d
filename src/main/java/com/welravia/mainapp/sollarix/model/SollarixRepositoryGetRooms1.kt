/*
 * Converts a Resource of rooms with devices into a SollarixResult of room items, refreshing the
 * shared device cache along the way.
 */
package com.welravia.mainapp.sollarix.model

import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices

internal object SollarixRepositoryGetRooms1 {
    internal fun toRoomsResult(res: Resource<out List<RoomWithDevices>>): SollarixResult<List<SollarixControlItem>> {
        // The cache is refreshed before mapping, so lookups made after this call see these rooms'
        // devices; null data skips the refresh.
        res.data?.letIfNotEmpty(SollarixRepositoryGetRooms11::cacheDevicesById)
        return SollarixResult(
            SollarixStatus.toSollarixStatus(res.status),
            res.data?.let { SollarixMapper.toRoomItems(it) },
            res.message,
            res.errorCode
        )
    }
}
