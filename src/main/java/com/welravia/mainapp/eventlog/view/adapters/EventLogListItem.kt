package com.welravia.mainapp.eventlog.view.adapters

/** A row of the deliveries list. */
abstract class EventLogListItem {
    abstract fun getLocalId(): String

    abstract fun isVisible(): Boolean
}
