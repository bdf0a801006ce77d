package com.sollarix.core.service.request

import com.sollarix.core.model.accessoption.BuildingAccessOption

/**
 * Request body for a virtual guest key.
 */
data class VirtualKeyBody(
    val guestId: Long,
    val startDate: String,
    val endDate: String,
    val startTime: String,
    val endTime: String,
    val daysOfWeek: String,
    val message: String?,
    val accessOptions: List<BuildingAccessOption>
)
