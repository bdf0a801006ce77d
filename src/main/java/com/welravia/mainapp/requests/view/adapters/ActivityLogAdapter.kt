/*
 * Shows activity logs in a RecyclerView grouped under date headers. setActivityLogs turns the logs
 * into a flat list of SectionItem and ActivityLogItem rows and submits it. getItemViewType maps
 * each row to a layout id, onCreateViewHolder inflates that id, and onBindViewHolder casts the row
 * to match the holder it gets. ActivityLogDiffCallback decides which rows are redrawn between
 * submissions.
 */
package com.welravia.mainapp.requests.view.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.createCircleDrawable
import com.welravia.mainapp.core.utils.formatByStringId
import com.welravia.mainapp.core.utils.formatDateAbbrevMonth
import com.welravia.mainapp.core.utils.fromHtml
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.requests.model.ActivityLog
import kotlinx.android.synthetic.main.list_item_activity_log.actionText
import kotlinx.android.synthetic.main.list_item_activity_log.actionTitle
import kotlinx.android.synthetic.main.list_item_activity_log.point
import kotlinx.android.synthetic.main.list_item_activity_log.postedTime
import kotlinx.android.synthetic.main.list_item_activity_log.translucency
import kotlinx.android.synthetic.main.list_item_activity_log.unsyncedMessage
import kotlinx.android.synthetic.main.list_item_section.title
import java.util.Date
import java.util.Locale

class ActivityLogAdapter : ListAdapter<ListItem, BaseViewHolder>(ActivityLogDiffCallback()) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is ActivityLogViewHolder -> {
                // The cast holds because getItemViewType gives ActivityLogItem rows the layout
                // that this holder is created for.
                val activityLogItem = getItem(position) as ActivityLogItem
                holder.bindActivityLog(activityLogItem)
            }
            is SectionViewHolder -> {
                val section = getItem(position) as SectionItem
                holder.bindSection(section)
            }
        }
    }

    /**
     * Rebuilds the whole list on each call. Every row gets the same synced flag, which only
     * changes how unposted entries look.
     */
    fun setActivityLogs(activityLogs: List<ActivityLog>, synced: Boolean) {
        val listMap = activityLogs.groupBy {
            // Posted dates are formatted in UTC. An unposted log with no date goes under today's
            // header, and a posted log with no date goes under an empty key. Logs whose keys come
            // out equal share one section.
            it.postedDate?.formatDateAbbrevMonth(zone = CalendarUtils.utcTimeZone) ?: when {
                !it.isPosted -> Date().formatDateAbbrevMonth()
                else -> ""
            }
        }

        val list = mutableListOf<ListItem>()
        listMap.forEach { entry ->
            val localList = entry.value.map { activityLog ->
                ActivityLogItem(activityLog, synced = synced)
            }.toMutableList<ListItem>()

            // Each header goes before its group, and groups keep the order in which their keys
            // first appear. For example, two logs on one day followed by an unposted log give:
            // header, log, log, header, log.
            localList.add(0, SectionItem(date = entry.key))
            list.addAll(localList)
        }
        submitList(list)
    }

    /**
     * The view type is the layout id itself, so it can be inflated directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        R.layout.list_item_activity_log -> ActivityLogViewHolder(parent.inflate(viewType))
        R.layout.list_item_section -> SectionViewHolder(parent.inflate(viewType))
        else -> throw IllegalArgumentException("Unknown viewType: $viewType")
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ActivityLogItem -> R.layout.list_item_activity_log
            is SectionItem -> R.layout.list_item_section
        }
    }

    private class ActivityLogViewHolder(view: View) : BaseViewHolder(view) {

        fun bindActivityLog(activityLogItem: ActivityLogItem) {
            val activityLog = activityLogItem.activityLog
            // Unposted entries show no time and a deep red point. Posted ones use their action
            // type's color, or grey when there is no action type.
            postedTime.text = when {
                !activityLog.isPosted -> ""
                else -> activityLog.postedDate?.formatByStringId(stringId = R.string.activity_log_time_format, zone = CalendarUtils.utcTimeZone)
            }

            val color = when {
                !activityLog.isPosted -> getColor(R.color.deep_red)
                else -> activityLog.actionType?.getColor() ?: getColor(R.color.grey400)
            }
            point.background = createCircleDrawable(color)

            // Uppercases the action type with the default locale and puts it before the
            // description. With no action type, the description is used alone.
            actionTitle.text = activityLog.actionType?.let {
                "${it.toString().toUpperCase(Locale.getDefault())} - ${activityLog.actionDescription}"
            } ?: activityLog.actionDescription

            actionText.text = activityLog.actionText.fromHtml()

            // Unposted entries show the unsynced message when not synced and the translucent
            // overlay when synced. Posted entries show neither.
            unsyncedMessage.visibility = when {
                !activityLog.isPosted && !activityLogItem.synced -> View.VISIBLE
                else -> View.GONE
            }

            translucency.visibility = when {
                !activityLog.isPosted && activityLogItem.synced -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    private class SectionViewHolder(view: View) : BaseViewHolder(view) {

        fun bindSection(section: SectionItem) {
            title.text = section.date
        }
    }
}
