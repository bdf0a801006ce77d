package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices

/**
 * Maps plain room data into iota items for getRoom for the sollarix lib.
 */

internal object RoomSummaryMapper : (Resource<RoomWithDevices>) -> SollarixControlItem? {

    override fun invoke(res: Resource<RoomWithDevices>): SollarixControlItem? = toRoomSummary(res)

    internal fun toRoomSummary(res: Resource<RoomWithDevices>): SollarixControlItem? =
            res.data?.let { rwd ->
                SollarixControlItem(id = rwd.room.id, name = rwd.room.name,
                        actions = emptyList())
            }
}
