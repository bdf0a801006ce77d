/*
 * Models a building as a plain value, built either directly or from a BuildingResponse. Each
 * response field is copied one to one except the temperature unit string, which is resolved to a
 * BuildingTemperatureUnit.
 */
package com.sollarix.core.model.building

import com.sollarix.core.service.response.BuildingResponse

/**
 * As a data class, equality and copy cover all seven constructor fields, including the resolved
 * temperatureUnits.
 */
data class Building(
    val id: Long,
    val city: String,
    val state: String,
    val facilityName: String?,
    val unitCount: Long?,
    val timezoneName: String,
    val temperatureUnits: BuildingTemperatureUnit
) {

    /**
     * temperatureUnits maps to BuildingTemperatureUnit.UNKNOWN unless it exactly matches a
     * BuildingTemperatureUnit name, including case.
     */
    constructor(buildingResponse: BuildingResponse) : this(
        id = buildingResponse.id,
        city = buildingResponse.city,
        state = buildingResponse.state,
        facilityName = buildingResponse.facilityName,
        unitCount = buildingResponse.unitCount,
        timezoneName = buildingResponse.timezoneName,
        temperatureUnits = BuildingTemperatureUnit.values()
            .firstOrNull { it.name == buildingResponse.temperatureUnits }
            ?: BuildingTemperatureUnit.UNKNOWN
    )
}
