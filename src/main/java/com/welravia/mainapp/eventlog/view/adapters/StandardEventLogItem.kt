/*
 * Event log row that the adapter shows with the standard layout.
 */
package com.welravia.mainapp.eventlog.view.adapters

import com.welravia.mainapp.eventlog.model.EventLog

class StandardEventLogItem(
    eventLog: EventLog
) : EventLogItem(eventLog)
