/*
 * Tells the list differ which rows are the same item and whether a matched row must be rebound.
 */
package com.welravia.mainapp.eventlog.view.adapters

import androidx.recyclerview.widget.DiffUtil

class EventLogDiffCallback : DiffUtil.ItemCallback<EventLogListItem>() {
    /**
     * Any two authorize-all rows count as the same item. Event log rows match only when both the
     * class and the local id agree, so a log that switches between barcode and standard kinds is
     * treated as a removed item plus a new one.
     */
    override fun areItemsTheSame(oldItem: EventLogListItem, newItem: EventLogListItem): Boolean {
        return when (oldItem) {
            is AuthorizeAllItem -> newItem is AuthorizeAllItem
            is StandardEventLogItem -> newItem is StandardEventLogItem && oldItem.getLocalId() == newItem.getLocalId()
            is BarcodeItem -> newItem is BarcodeItem && oldItem.getLocalId() == newItem.getLocalId()
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: EventLogListItem, newItem: EventLogListItem): Boolean {
        // Only event log rows compare their fields; any other row kind, such as authorize-all,
        // always reports equal contents and is never rebound by a diff.
        return if (oldItem is EventLogItem) {
            newItem is EventLogItem && run {
                val oldEventLog = oldItem.eventLog
                val newEventLog = newItem.eventLog
                oldEventLog.getIconId() == newEventLog.getIconId() &&
                        oldEventLog.getType() == newEventLog.getType() &&
                        oldEventLog.getLocation() == newEventLog.getLocation() &&
                        oldEventLog.getComment() == newEventLog.getComment() &&
                        oldEventLog.getDate()?.time == newEventLog.getDate()?.time &&
                        oldEventLog.isVisible() == newEventLog.isVisible() &&
                        oldEventLog.needsAuthorization() == newEventLog.needsAuthorization() &&
                        oldEventLog.isAuthorized() == newEventLog.isAuthorized() &&
                        oldEventLog.getAuthorizationDate() == newEventLog.getAuthorizationDate() &&
                        oldEventLog.getAuthorizedByName() == newEventLog.getAuthorizedByName()
            }
        } else {
            true
        }
    }
}
