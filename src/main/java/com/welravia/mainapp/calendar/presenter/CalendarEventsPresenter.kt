/*
 * Presents calendar events as an agenda list and a month view, keeping a selected day in sync
 * between them. Starting the presenter subscribes to calendar categories; each emission restarts
 * the event subscription for those categories, cancelling the previous one. Each event list is
 * sorted by start date and grouped off the main thread into agenda rows plus a year-to-month map,
 * then applied on the main thread: the agenda or an empty state, the month view, and finally the
 * selection. The selected time is shared by selectTime, updateSelection and resetSelection, and
 * every position is an index into the agenda rows, headers included.
 */
package com.welravia.mainapp.calendar.presenter

import android.content.Context
import android.graphics.PointF
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.model.CalendarRepository
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.calendar.view.CalendarEventByMonthView
import com.welravia.mainapp.calendar.view.CalendarEventsView
import com.welravia.mainapp.calendar.view.adapters.AgendaAdapter.EventItem
import com.welravia.mainapp.calendar.view.adapters.AgendaAdapter.SectionHeaderItem
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.formatMonthYear
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.view.holders.ListItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.TypeCastException

// calendar view & agenda list
class CalendarEventsPresenter : BasePresenter<CalendarEventsView>() {

    /**
     * Agenda rows in display order, where each distinct UTC day contributes a section header
     * followed by one row per event; headers also carry an event, so every row yields a
     * CalendarEvent.
     */
    private var agendaItems: List<ListItem<CalendarEvent>>? = null

    // events grouped by date: year -> month -> events in that month
    private var eventsByDate: SparseArray<SparseArray<List<CalendarEvent>>>? = null

    /**
     * Start of the selected day in millis; -1 means no selection, and findPositionForTime ignores
     * any value of zero or below.
     */
    private var selectedTime: Long = -1

    /**
     * Latest category list received in onStart, reused by reloadEvents.
     */
    private var calendarCategories: List<CalendarCategory>? = null

    // Only the latest category selection is observed.
    private var calendarEventsDisposable: Disposable? = null

    /**
     * A negative index returns null, which lets updateSelection pass the -1 or -2 produced by
     * findTodayPosition and fall back to today.
     */
    private fun getEventAt(i: Int): CalendarEvent? {
        var event: CalendarEvent? = null
        if (i >= 0) {
            event = agendaItems?.get(i)?.item
            // Also reached when agendaItems has not been set yet, so a non-negative index before
            // the first emission throws.
            if (event == null) {
                throw TypeCastException("null cannot be cast to non-null type com.welravia.mainapp.calendar.model.CalendarEvent")
            }
        }
        return event
    }

    private fun formatDate(date: Date): String {
        return date.formatMonthYear(CalendarUtils.UTC)
    }

    /**
     * Expects input already sorted by start date, so headers appear in day order and years are
     * appended to the SparseArray in ascending key order.
     */
    private fun groupEventsByDate(list: List<CalendarEvent>): Pair<List<ListItem<CalendarEvent>>, SparseArray<SparseArray<List<CalendarEvent>>>> {
        val days = HashSet<String>()
        val events = ArrayList<ListItem<CalendarEvent>>()
        val eventsByDate = SparseArray<SparseArray<List<CalendarEvent>>>()

        list.forEach {
            val calendar = Calendar.getInstance(CalendarUtils.UTC)
            val startDate = it.schedule?.startDate
            calendar.time = startDate

            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

            // Month is Calendar.MONTH and therefore zero-based; two events on the same UTC day
            // give the same key, so the output is header, event, event rather than a second
            // header.
            val dayKey = String.format(Locale.US, "%d %d %d", year, month, dayOfMonth)
            val eventItem = EventItem(it)
            if (!days.contains(dayKey)) {
                events += SectionHeaderItem(it)
                days += dayKey
            }

            when {
                eventsByDate[year] == null -> {
                    val newMap = SparseArray<List<CalendarEvent>>()
                    newMap.append(month, mutableListOf(it))
                    eventsByDate.append(year, newMap)
                }
                else -> {
                    // The month list is copied and extended, then written back with append, which
                    // replaces the value when the month key already exists.
                    val l = when (eventsByDate[year].get(month)) {
                        null -> mutableListOf(it)
                        else -> eventsByDate[year].get(month).toMutableList().apply {
                            add(it)
                        }
                    }
                    eventsByDate[year].append(month, l)
                }
            }
            events += eventItem
        }

        return Pair(events, eventsByDate)
    }

    /**
     * Position 0 and the negative "not found" values are never scrolled to; short jumps of up to
     * 10 rows are posted, longer ones animate.
     */
    private fun scrollToPosition(i: Int) {
        if (i > 0) {
            when {
                i <= 10 -> view.postScrollToPosition(i)
                else -> view.smoothScrollToPosition(i)
            }
        }
    }

    /**
     * Returns the first row of the matching day, which is its section header because the header
     * precedes that day's events and carries the day's first event.
     */
    private fun findPositionForTime(time: Long): Int {
        if (time > 0 && agendaItems != null) {
            agendaItems?.forEachIndexed { index, item ->
                val event = item.item as? CalendarEvent ?: throw TypeCastException("null cannot be cast to non-null type com.welravia.mainapp.calendar.model.CalendarEvent")
                val eventStartDate = event.schedule?.startDate
                val eventTime = eventStartDate?.time ?: -1L
                if (CalendarUtils.isSameDayAllowingMidnight(eventTime, time)) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Finds where today falls among the agenda rows by inserting today into the sorted list of row
     * start dates. Example: rows [header a, event a, header b, event b] with a before today and b
     * after give dates [a, a, today, b, b], so todayPosition is 1 and eventsToday is 3; row 1 is
     * not on today's day, so 3 is returned and updateSelection subtracts one to land on header b.
     */
    private fun findTodayPosition(): Int {
        if (agendaItems?.isEmpty() == true) {
            return -1
        }

        val dateList = ArrayList<Date>()
        agendaItems?.forEach {
            val event = (it.item as? CalendarEvent ?: throw TypeCastException("null cannot be cast to non-null type com.welravia.mainapp.calendar.model.CalendarEvent"))
            event.schedule?.startDate?.let { startDate ->
                dateList += startDate
            }
        }

        val today = Date(CalendarUtils.getTodayMillis())
        dateList += today

        dateList.sort()

        // If today sorts before every event, indexOf is 0 and todayPosition is -1; with no rows at
        // all the result is also -1.
        val todayPosition = dateList.indexOf(today) - 1
        val eventsToday = todayPosition + 2
        if ((agendaItems?.size ?: 0) > eventsToday) {
            if (todayPosition <= 0) {
                return eventsToday - 1
            } else {
                val event = agendaItems?.get(todayPosition)?.item as? CalendarEvent ?: throw TypeCastException("null cannot be cast to non-null type com.welravia.mainapp.calendar.model.CalendarEvent")
                val eventStartDate = event.schedule?.startDate
                if (!CalendarUtils.isSameDayAllowingMidnight(eventStartDate?.time ?: -1L, today.time)) {
                    return eventsToday
                }
            }
        }

        return todayPosition
    }

    /**
     * Produces the month starts the month view pages through: every populated month plus, between
     * each consecutive pair, the months obtained by adding 1 up to getMonthsBetween months to the
     * earlier one; a non-positive count adds nothing.
     */
    private fun collectDisplayTimestamps(): List<Long> {
        val populatedMonths = ArrayList<Long>()
        eventsByDate?.forEach { year, eventsByMonth ->
            eventsByMonth.forEach { month, _ ->
                populatedMonths += CalendarUtils.getMonthStartMillis(year, month)
            }
        }
        populatedMonths.sort()

        val result = ArrayList<Long>()
        for (i in populatedMonths.indices) {
            result += populatedMonths[i]
            if (i + 1 < populatedMonths.size) {
                val monthsBetween = CalendarUtils.getMonthsBetween(populatedMonths[i], populatedMonths[i + 1])
                (1..monthsBetween).forEach { months ->
                    result += CalendarUtils.addMonths(populatedMonths[i], months)
                }
            }
        }

        return result
    }

    fun showEventDetails(event: CalendarEvent) {
        view.showMessage(event.localId, event.schedule?.localId)
    }

    /**
     * Sorting and grouping run on the io scheduler inside map, while view updates happen on the
     * main thread.
     */
    fun observeCalendarEventsByCategories(calendarCategories: List<CalendarCategory>) {
        val categoryIds = calendarCategories.map { it.id }.toTypedArray()

        // Disposing first keeps a single event subscription alive when categories change or
        // reloadEvents is called.
        calendarEventsDisposable?.dispose()
        val calendarEventsDisposable = CalendarRepository
            .observeCalendarEventsByOccurrences(categoryIds)
            .map(Function {
                // compareBy orders events with a null start date before all others.
                val list = it.sortedWith(compareBy { event -> event.schedule?.startDate })
                groupEventsByDate(list)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                agendaItems = it.first
                eventsByDate = it.second
                agendaItems.letIfNotEmpty { agenda ->
                    view.showAgendaItems(agenda)
                    view.setToggleEnabled(true)
                } ?: run {
                    view.showEmptyState(
                        R.string.empty_list_upcoming_events_title.getString(),
                        R.string.empty_list_upcoming_events_description.getString(),
                        R.drawable.ic_no_events
                    )
                    view.setToggleEnabled(false)
                }
                val monthTimestamps = collectDisplayTimestamps()
                val monthEvents = eventsByDate
                // The month view is only refreshed when at least one year has events.
                if (monthEvents != null && monthEvents.size() > 0) {
                    view.showEventsByMonth(monthEvents, monthTimestamps)
                }

                // Keeps the current selection without scrolling; scrolling still happens if the
                // selected day no longer has events.
                updateSelection(suppressScroll = true)
            })
        this.calendarEventsDisposable = calendarEventsDisposable
        addDisposables(calendarEventsDisposable)
    }

    fun showDate(l: Long) {
        val calendar = Calendar.getInstance(CalendarUtils.UTC)
        calendar.timeInMillis = l
        val time = calendar.time
        view.setToolbarTitle(formatDate(time))
    }

    /**
     * Stores the day and scrolls the agenda to its header; nothing scrolls if that day has no
     * events.
     */
    fun selectTime(time: Long) {
        selectedTime = time
        scrollToPosition(findPositionForTime(selectedTime))
    }

    fun updateSelection(suppressScroll: Boolean = false) {
        var position = findPositionForTime(selectedTime)
        var suppressScrollLocal = suppressScroll
        // No row matches the selection, so fall back to the row before the today position and
        // select that event's start if it is not before today, otherwise today itself.
        if (position == -1) {
            val todayPosition = findTodayPosition()
            position = todayPosition - 1
            selectedTime = getEventAt(position)?.schedule?.startDate?.time
                ?.takeIf { it >= CalendarUtils.getTodayMillis() }
                ?: CalendarUtils.getTodayMillis()
            suppressScrollLocal = false
        }

        if (!suppressScrollLocal) {
            scrollToPosition(position)
        }
        // The view is updated even when no scroll happened, so the month view and title always
        // reflect selectedTime.
        view.setSelectedDay2(selectedTime)
        view.setToolbarTitle(formatDate(Date(selectedTime)))
    }

    /**
     * The toolbar shows the current UTC month until a selection replaces it.
     */
    override fun onStart() {
        super.onStart()
        val calendar = Calendar.getInstance(CalendarUtils.UTC)
        val today = calendar.time
        view.setToolbarTitle(formatDate(today))

        val calendarCategoriesDisposable = CalendarRepository
            .observeCalendarCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                calendarCategories = it
                observeCalendarEventsByCategories(it)
                view.setCategories(it)
            })
        addDisposables(calendarCategoriesDisposable)
    }

    fun reloadEvents() {
        // Before any categories arrive this observes events for an empty category list.
        observeCalendarEventsByCategories(calendarCategories ?: emptyList())
    }

    fun resetSelection() {
        selectedTime = -1
    }

    fun refreshCalendarView() {
        view.animateAgendaToggle(true)
    }

    /**
     * Serves a month's events to the month view from its own map, which stays empty until
     * setEventsByDate is called. getYearAndMonth must produce the same keys as groupEventsByDate,
     * where months are zero-based Calendar.MONTH values; months without events deliver nothing.
     */
    class DayEventsListener : CalendarEventByMonthView.MonthEventsCallback() {

        private var eventsByDate: SparseArray<SparseArray<List<CalendarEvent>>>? = null

        override fun onMonthSelected(l: Long) {
            super.onMonthSelected(l)
            val yearMonth = CalendarUtils.getYearAndMonth(l)
            val year = yearMonth?.first
            val month = yearMonth?.second
            if (year != null && month != null) {
                eventsByDate?.get(year)?.get(month)?.let {
                    deliverEvents(l, it)
                }
            }
        }

        fun setEventsByDate(eventsByDate: SparseArray<SparseArray<List<CalendarEvent>>>?) {
            this.eventsByDate = eventsByDate
        }
    }

    /**
     * Smooth scrolls snap the target row, usually a day header, to the top of the list instead of
     * the nearest edge.
     */
    class AgendaLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@AgendaLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
                }

                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }

            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
