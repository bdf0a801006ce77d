/*
 * Binds EventGroupItem rows: a date heading from the item's timestamp, one AgendaItemView per
 * event built anew on every bind, and a divider shown or removed by showDivider. Each row's click
 * listener captures its own event and passes it to the callback given in the constructor. For
 * diffing, a row is identified by its timestamp, and its content by the event list and the divider
 * flag.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.core.utils.formatDateNoYearAbbrevWeekday
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.home.view.AgendaItemView
import com.welravia.mainapp.home.view.adapters.DashboardItem
import java.util.Date

/**
 * One day of upcoming events: the date, then a row per event (time and title); a tap on a row
 * reports its event.
 */
class EventDelegate(
    private val onEventClick: (CalendarEvent) -> Unit
) : TypedAdapterDelegate<EventGroupItem, DashboardItem, EventDelegate.EventGroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        EventGroupViewHolder(parent.inflate(R.layout.home_list_item_dashboard_event_group))

    override fun bindItem(item: EventGroupItem, holder: EventGroupViewHolder) {
        // The timestamp is shown as a date without the year and with an abbreviated weekday.
        holder.itemView.findViewById<TextView>(R.id.agendaDate).text = Date(item.timestamp).formatDateNoYearAbbrevWeekday()
        val list = holder.itemView.findViewById<LinearLayout>(R.id.agendaItems)
        // Recycled holders keep the rows of the day they last showed; clearing first keeps those
        // rows from staying next to the new ones.
        list.removeAllViews()
        item.events.forEach { event ->
            list.addView(AgendaItemView(list.context).apply {
                // Null when the event has no schedule.
                time = event.schedule?.displayTime
                description = event.title
                setOnClickListener { onEventClick(event) }
            })
        }
        // GONE also removes the divider's space, not just its drawing.
        holder.itemView.findViewById<View>(R.id.divider).visibility = if (item.showDivider) View.VISIBLE else View.GONE
    }

    override fun isForViewType(item: DashboardItem) = item is EventGroupItem

    /**
     * The same day means the same row, so a changed event list rebinds the row in place.
     */
    override fun isSameItem(item1: EventGroupItem, item2: EventGroupItem) = item1.timestamp == item2.timestamp

    /**
     * Lists compare element by element with CalendarEvent's equals, so a changed event makes the
     * row rebind.
     */
    override fun isSameContent(item1: EventGroupItem, item2: EventGroupItem) =
        item1.events == item2.events && item1.showDivider == item2.showDivider

    class EventGroupViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
