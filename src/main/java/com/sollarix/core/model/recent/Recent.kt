package com.sollarix.core.model.recent

/**
 * A recently used item of a kind (recentType) in a building or unit; tableId is the row key.
 */
data class Recent(
    val recentType: String?,
    val buildingId: Long?,
    val unitId: Long?,
    val tableId: Long = 0
)
