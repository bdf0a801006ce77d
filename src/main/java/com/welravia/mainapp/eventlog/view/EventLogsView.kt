/*
 * Declares the deliveries screen's commands: show event logs, or an empty state instead.
 */
package com.welravia.mainapp.eventlog.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.eventlog.model.EventLog

interface EventLogsView : MvpView {
    fun showEventLogs(eventLogs: List<EventLog>)

    fun showEmptyView()
}
