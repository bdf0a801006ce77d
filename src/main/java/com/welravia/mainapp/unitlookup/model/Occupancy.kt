/*
 * Immutable occupancy record keyed by localId. By default it gets a random UUID and null or false
 * fields.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.Identifiable
import java.util.UUID

data class Occupancy(
        override val localId: String = UUID.randomUUID().toString(),
        val isSubUnit: Boolean = false,
        val label: String? = null,
        val number: String? = null,
        val physicalUnitId: String? = null,
        val fullName: String? = null,
        val isManagementUnit: Boolean = false

) : Identifiable {
    /**
     * Copies all seven fields from a Unit2 through its ForApi getters. The Unit2's sessionToken
     * becomes localId, so copies of the same Unit2 share one id.
     */
    constructor(blOccupancyOld: Unit2) : this(
            localId = blOccupancyOld.sessionToken,
            isSubUnit = blOccupancyOld.isSubUnitForApi(),
            label = blOccupancyOld.getLabelForApi(),
            number = blOccupancyOld.getNumberForApi(),
            physicalUnitId = blOccupancyOld.getPhysicalUnitIdForApi(),
            fullName = blOccupancyOld.getFullNameForApi(),
            isManagementUnit = blOccupancyOld.isManagementUnitForApi()
    )
}
