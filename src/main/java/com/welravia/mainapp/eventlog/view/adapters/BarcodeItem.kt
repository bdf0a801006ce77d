/*
 * Event log row that the adapter shows with the barcode layout.
 */
package com.welravia.mainapp.eventlog.view.adapters

import com.welravia.mainapp.eventlog.model.EventLog

class BarcodeItem(
    eventLog: EventLog
) : EventLogItem(eventLog)
