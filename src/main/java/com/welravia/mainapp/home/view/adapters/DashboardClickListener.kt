/*
 * Callbacks from the dashboard's rows. DashboardPresenter implements them by storing section
 * toggles and routing taps to screens.
 */
package com.welravia.mainapp.home.view.adapters

import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.modules.model.Module

/** Taps on the dashboard's rows. */
interface DashboardClickListener {
    /**
     * The flags are only stored; the next redraw uses them.
     */
    fun onAnnouncementsExpandedChanged(expanded: Boolean)
    fun onEventsExpandedChanged(expanded: Boolean)
    fun onModulesExpandedChanged(expanded: Boolean)
    fun onSwitchBuildingsClick()
    fun onEventClick(event: CalendarEvent)
    fun onModuleClick(module: Module)
}
