/*
 * Receives authorization requests from the deliveries list rows, for one entry or for all.
 */
package com.welravia.mainapp.eventlog.view.adapters

import com.welravia.mainapp.eventlog.model.EventLog

interface EventLogListener {
    fun onAuthorizeAll()

    fun onAuthorize(eventLog: EventLog)
}
