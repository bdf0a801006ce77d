/*
 * Holds a unit's id, building and name; the secondary constructor copies these three fields from a
 * UnitResponse.
 */
package com.sollarix.core.model.unit

import com.sollarix.core.service.response.UnitResponse

data class Unit(
        val id: Long,
        val building: Long,
        val name: String
) {
    // Constructors
    constructor(unitResponse: UnitResponse) : this(
            id = unitResponse.id,
            building = unitResponse.building,
            name = unitResponse.name)
}
