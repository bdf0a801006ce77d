package com.welravia.mainapp.home.view.adapters.dashboard

import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.home.view.adapters.DashboardItem

/** One day's upcoming events; the last day shows no divider. */
class EventGroupItem(
    val timestamp: Long,
    val events: List<CalendarEvent>,
    var showDivider: Boolean
) : DashboardItem
