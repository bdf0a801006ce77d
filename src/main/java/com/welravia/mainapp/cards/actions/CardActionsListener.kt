/*
 * Actions that Home's dashboard cards ask of their host: go home to a building, pick a building,
 * or open an event.
 */
package com.welravia.mainapp.cards.actions

import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.core.view.interfaces.BaseView

/** Home's dashboard card actions. */
interface CardActionsListener : BaseView {
    fun getMeHome(building: Building)
    fun goToBuildingSelection()
    fun openCalendarEvent(uid: String, eventTitle: String)
}
