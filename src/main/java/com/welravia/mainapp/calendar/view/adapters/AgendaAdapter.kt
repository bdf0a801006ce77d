/*
 * Shows calendar events in a RecyclerView as one flat list where section headers and event rows
 * alternate, and each row carries a CalendarEvent. The caller assigns events, which redraws every
 * row. getItemViewType maps each SectionHeaderItem to 0 and everything else to -1,
 * onCreateViewHolder picks the matching holder, and onBindViewHolder fills it. Header rows show
 * the start date of their event in UTC. Event rows show title, description, date, category icon
 * and color, and they report taps to listener. Both holders cache the child views they look up,
 * keyed by id.
 */
package com.welravia.mainapp.calendar.view.adapters

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.colorDrawableFromHex
import com.welravia.mainapp.core.utils.formatDateNoYearAbbrevWeekday
import com.welravia.mainapp.core.utils.getCalendarEventDrawableId
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.core.view.holders.ListItem
import java.util.Locale

class AgendaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: EventClickListener? = null

    /**
     * Each assignment runs the block given to observableWithDidSet, which redraws all rows, so a
     * change means replacing the whole list.
     */
    var events: List<ListItem<CalendarEvent>> by observableWithDidSet(emptyList()) {
        notifyDataSetChanged()
    }

    override fun getItemCount() = events.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                AgendaSectionViewHolder(parent.inflate(R.layout.list_item_agenda_section))
            }

            else ->  {
                AgendaContentViewHolder(parent.inflate(R.layout.list_item_agenda_content))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val it = holder
        if (it is AgendaContentViewHolder) {
            // The separator is dropped only before a header. In [Header, Event, Event, Header,
            // Event], position 2 gets true. Position 4, the final row, gets false because no next
            // item exists.
            val isLastEventInSection =
                (position + 1) < events.size && events[position + 1] is SectionHeaderItem<CalendarEvent>
            it.bind(events[position].item as CalendarEvent, isLastEventInSection)
        } else if (it is AgendaSectionViewHolder) {
            it.bind(events[position].item as CalendarEvent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a SectionHeaderItem becomes a content row, EventItem included.
        // These numbers must stay in step with the branches of onCreateViewHolder.
        return if (events[position] is SectionHeaderItem<*>) 0 else -1
    }

    private inner class AgendaContentViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

        fun bind(event: CalendarEvent?, isLastEventInSection: Boolean) {
            if (event == null) return
            itemView.setOnClickListener(this)
            findCachedView<TextView>(R.id.agendaSubject)!!.text = event.title
            findCachedView<TextView>(R.id.agendaDescription)!!.text = event.description
            if (event.isMultiday) {
                findCachedView<View>(R.id.agendaMultiday)!!.show()
                findCachedView<TextView>(R.id.agendaMultiday)!!.text = event.displayDate
                findCachedView<TextView>(R.id.agendaDate)!!.text = R.string.multi_day.getString()
                    .toUpperCase(Locale.getDefault())
            } else {
                findCachedView<View>(R.id.agendaMultiday)!!.hide()
                findCachedView<TextView>(R.id.agendaDate)!!.text = event.displayDate
                    .toUpperCase(Locale.getDefault())
            }
            // A null category leaves the icon id at 0, which then selects the default drawable
            // below.
            val category = event.category
            val calendarEventIcon = category?.let {
                it.iconName.getCalendarEventDrawableId()
            } ?: 0

            // Only a non-empty icon name with a known drawable replaces the default icon
            val agendaUiIcon: Int =
                if (!category?.iconName.isNullOrEmpty() && calendarEventIcon > 0) {
                calendarEventIcon
            } else {
                R.drawable.calendar_event_6
            }
            // A missing category or colorHex gives null here, which is replaced below. An empty
            // hex goes straight to the default type color, so both cases end in the same color.
            val background: ColorDrawable? = category?.colorHex?.let { hex ->
                if (hex.isNotEmpty()) {
                    colorDrawableFromHex(hex)
                } else ColorDrawable(getColor(R.color.calendar_default_type_color))
            }
            val icon = findCachedView<ImageView>(R.id.agendaIcon)!!
            icon.setImageResource(agendaUiIcon)
            val colorIcon = findCachedView<View>(R.id.agendaTypeColor)!!
            colorIcon.background = background ?: ColorDrawable(
                getColor(R.color.calendar_default_type_color)
            )
            findCachedView<View>(R.id.separator)!!.visibility =
                if (isLastEventInSection) View.INVISIBLE else View.VISIBLE
            val schedule = event.schedule
            // The overlay shows only for events that have a schedule which is not past.
            findCachedView<View>(R.id.translucency)!!.visibility =
                if (schedule == null || schedule.isPast) View.GONE else View.VISIBLE
        }

        private val viewCache: MutableMap<Int, View?> = HashMap()

        /**
         * Each lookup stores its result even when findViewById returns null. A null cache entry is
         * looked up again on the next call, so only views that were found are reused.
         */
        fun <T : View> findCachedView(id: Int): T? {
            var view = viewCache[id]
            if (view == null) {
                // Nothing can be looked up without a container view
                val container = containerView ?: return null
                view = container.findViewById<View>(id)
                viewCache[id] = view
            }
            @Suppress("UNCHECKED_CAST")
            return view as T?
        }

        /**
         * -1 is RecyclerView's no-position value, returned for example while the row is being
         * removed or right after a full data refresh. The event is read from the current events
         * list at the holder's present position.
         */
        override fun onClick(view: View) {
            if (adapterPosition != -1) {
                listener?.onEventClicked(events[adapterPosition].item as CalendarEvent)
            }
        }

    }

    private inner class AgendaSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The header row's title is the schedule start date of its carried event, formatted in UTC
         * and upper-cased. With no schedule the title is set to null.
         */
        fun bind(event: CalendarEvent) {
            val date = findCachedView<TextView>(R.id.sectionTitle)!!
            date.text = event.schedule?.startDate
                ?.formatDateNoYearAbbrevWeekday(CalendarUtils.getUtcTimeZone())
                ?.toUpperCase(Locale.getDefault())
        }

        private val viewCache: MutableMap<Int, View?> = HashMap()

        fun <T : View> findCachedView(id: Int): T? {
            var view = viewCache[id]
            if (view == null) {
                // Nothing can be looked up without a container view
                val container = containerView ?: return null
                view = container.findViewById<View>(id)
                viewCache[id] = view
            }
            @Suppress("UNCHECKED_CAST")
            return view as T?
        }
    }

    /**
     * EventItem and SectionHeaderItem differ only in type, and the type is what getItemViewType
     * and onBindViewHolder test.
     */
    class EventItem<out T>(override val item: T) : ListItem<T>

    class SectionHeaderItem<out T>(override val item: T) : ListItem<T>

    interface EventClickListener {fun onEventClicked(event: CalendarEvent)}
}
