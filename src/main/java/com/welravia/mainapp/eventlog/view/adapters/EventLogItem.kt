/*
 * Base for rows backed by an EventLog, which supplies the row's local id and visibility.
 */
package com.welravia.mainapp.eventlog.view.adapters

import com.welravia.mainapp.eventlog.model.EventLog

abstract class EventLogItem(val eventLog: EventLog) : EventLogListItem() {
    override fun getLocalId() = eventLog.getLocalId()

    override fun isVisible() = eventLog.isVisible()
}
