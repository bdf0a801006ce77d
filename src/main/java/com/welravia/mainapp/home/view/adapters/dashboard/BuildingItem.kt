/*
 * Dashboard row data pairing a building with an occupant; isCurrent makes the holder show the
 * chevron and accept clicks.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.home.view.adapters.DashboardItem
import com.welravia.mainapp.unitlookup.model.Occupant

class BuildingItem(
    val isCurrent: Boolean,
    val building: Building,
    val occupant: Occupant
) : DashboardItem
