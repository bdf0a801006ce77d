/*
 * Both methods pass the same "showList" key to CommandViewState's state, so the list and the empty
 * view are tracked under one key.
 */
package com.welravia.mainapp.eventlog.view

import com.welravia.mainapp.eventlog.model.EventLog
import com.welravia.mainapp.mvp.states.CommandViewState

/** View state of the deliveries list. */
class EventLogsViewState : CommandViewState<EventLogsView>(), EventLogsView {
    override fun showEventLogs(eventLogs: List<EventLog>) = state("showList") { it.showEventLogs(eventLogs) }

    override fun showEmptyView() = state("showList") { it.showEmptyView() }
}
