/*
 * Holds a timestamped recent-routine entry copied from a RecentRoutineResponse.
 */
package com.sollarix.core.model.routine

import com.sollarix.core.service.response.RecentRoutineResponse

data class RecentRoutine(
        val timestamp: String,
        val routineId: Long,
        val routineName: String,
        val routineActive: Boolean
) {
    /**
     * Declared outside the constructor, so it starts at 0 and is ignored by equals, hashCode and
     * copy.
     */
    var id: Long = 0

    constructor(recentRoutineResponse: RecentRoutineResponse) : this(
            recentRoutineResponse.timestamp,
            recentRoutineResponse.routineId,
            recentRoutineResponse.routineName,
            recentRoutineResponse.routineActive
    )
}
