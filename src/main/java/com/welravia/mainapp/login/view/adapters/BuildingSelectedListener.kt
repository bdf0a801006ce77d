package com.welravia.mainapp.login.view.adapters

import com.welravia.mainapp.buildings.model.Building

interface BuildingSelectedListener {
    fun onBuildingSelected(selectedBuilding: Building)
}
