package com.sollarix.core.model.unit

import com.sollarix.core.model.hub.Hub

data class UnitWithHubs(
        val unit: Unit
) {

    // One-to-many (Child) relationships
    lateinit var hubs: List<Hub>

    // Equality also covers the hubs, which are not part of the constructor
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UnitWithHubs

        if (unit != other.unit) return false
        if (hubs != other.hubs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = unit.hashCode()
        result = 31 * result + hubs.hashCode()
        return result
    }
}
