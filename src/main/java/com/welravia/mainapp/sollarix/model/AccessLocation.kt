package com.welravia.mainapp.sollarix.model

import com.sollarix.core.model.accessoption.BuildingAccessOption

/**
 * A building entrance that a guest's virtual key can open.
 */
data class AccessLocation(val id: Long, val name: String, val description: String, val buildingId: Long) {
    constructor(option: BuildingAccessOption) : this(option.id, option.name, option.description, option.buildingId)

    fun toBuildingAccessOption() = BuildingAccessOption(id, name, description, buildingId)
}
