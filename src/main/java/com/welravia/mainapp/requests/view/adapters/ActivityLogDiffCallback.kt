/*
 * Tells the list adapter when two rows are the same entry and when a bound row has to be redrawn.
 */
package com.welravia.mainapp.requests.view.adapters

import androidx.recyclerview.widget.DiffUtil

class ActivityLogDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    /**
     * Rows of different kinds never match. Logs match by id and headers by date string.
     */
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is ActivityLogItem -> newItem is ActivityLogItem && (oldItem.activityLog.id == newItem.activityLog.id)
        is SectionItem -> newItem is SectionItem && (oldItem.date == newItem.date)
    }

    /**
     * A header's only content is its date, which areItemsTheSame has already matched, so headers
     * always compare equal here.
     */
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is ActivityLogItem -> {
            // Compares the fields that bindActivityLog shows. synced counts only when the new log
            // is unposted, because posted rows look the same either way.
            newItem is ActivityLogItem &&
                    (oldItem.activityLog.isPosted == newItem.activityLog.isPosted) &&
                    (oldItem.activityLog.postedDate == newItem.activityLog.postedDate) &&
                    (oldItem.activityLog.actionType == newItem.activityLog.actionType) &&
                    (oldItem.activityLog.actionDescription == newItem.activityLog.actionDescription) &&
                    (oldItem.activityLog.actionText == newItem.activityLog.actionText) &&
                    ((newItem.activityLog.isPosted || (oldItem.synced == newItem.synced)))
        }
        is SectionItem -> true
    }
}
