/*
 * Callback a building row invokes with the building that was tapped.
 */
package com.welravia.mainapp.login.view.adapters

import com.welravia.mainapp.buildings.model.BuildingOld

interface BuildingSelectedListener {
    fun onBuildingSelected(selectedBuilding: BuildingOld)
}
