/*
 * Holds a building's access option, built from explicit values or by copying an
 * AccessOptionResponse field for field.
 */
package com.sollarix.core.model.accessoption

import com.sollarix.core.service.response.AccessOptionResponse

data class BuildingAccessOption(val id: Long,
                                val name: String,
                                val description: String,
                                val buildingId: Long) {
    /**
     * No field is validated or converted on the way.
     */
    constructor(accessOptionResponse: AccessOptionResponse) : this(
        id = accessOptionResponse.id,
        name = accessOptionResponse.name,
        description = accessOptionResponse.description,
        buildingId = accessOptionResponse.buildingId)
}
