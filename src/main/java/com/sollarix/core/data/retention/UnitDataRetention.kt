package com.sollarix.core.data.retention

import com.sollarix.core.service.response.UnitDataRetentionResponse

/**
 * The retention period a unit keeps its data for.
 */
data class UnitDataRetention(
    val id: Long,
    val unitId: Long,
    val retentionPeriodId: Long
) {
    constructor(response: UnitDataRetentionResponse) : this(response.id, response.unitId, response.retentionPeriod.id)
}
