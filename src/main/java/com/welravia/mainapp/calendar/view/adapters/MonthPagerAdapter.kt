/*
 * Draws one month per ViewPager page as a seven-column grid of day cells. Blank cells come before
 * day one, event days are bold and the selected day is filled. Month and event data live in the
 * adapter, while grids exist only for instantiated pages and are tracked by position in pages.
 * Every change goes through bindPage, which redraws a live page and otherwise does nothing, so an
 * off-screen page picks the change up when instantiateItem binds it.
 */
package com.welravia.mainapp.calendar.view.adapters

import android.graphics.Typeface
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.calendar.view.DaySelectionListener
import com.welravia.mainapp.core.utils.getColor

/**
 * One page per month (UTC millis of its first day): a grid of the month's days, the days with
 * events marked and the selected day highlighted. A tap on a day goes to the listener.
 */
class MonthPagerAdapter(
    private val months: MutableList<Long> = mutableListOf(CalendarUtils.getFirstDayOfMonthMillis(CalendarUtils.getTodayMillis())),
    private val listener: DaySelectionListener
) : PagerAdapter() {

    /**
     * Keyed by the first day of the month, the same value months holds, which is why setEvents
     * normalises its key.
     */
    private val events = HashMap<Long, List<CalendarEvent>>()
    private val pages = SparseArray<GridLayout>()
    private var selectedDay: Long = -1

    override fun getCount(): Int = months.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = GridLayout(container.context).apply {
            id = R.id.monthPage
            columnCount = 7
        }
        // Stored before bindPage, which looks the grid up in pages and would otherwise skip it.
        pages.put(position, page)
        bindPage(position)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        // Later binds for this position now return early until the page is instantiated again.
        pages.remove(position)
    }

    fun getMonthMillis(position: Int): Long = months[position]

    /** Null while the month's events have not been delivered. */
    fun getEvents(position: Int): List<CalendarEvent>? = events[months[position]]

    fun setEvents(monthMillis: Long, events: List<CalendarEvent>) {
        this.events[CalendarUtils.getFirstDayOfMonthMillis(monthMillis)] = events
        // findPosition gives -1 for a month not in months; the events are still stored, but no
        // page is redrawn.
        findPosition(monthMillis).takeIf { it >= 0 }?.let { bindPage(it) }
    }

    fun findPosition(dayMillis: Long): Int = months.indexOfFirst { CalendarUtils.isSameMonthInZone(it, dayMillis) }

    /** Draws the month's page again if it is shown. */
    fun loadMonth(position: Int) {
        bindPage(position)
    }

    fun selectDay(position: Int, dayMillis: Long, redrawAll: Boolean) {
        selectedDay = dayMillis
        // A full redraw clears the old highlight on a neighbouring live page. Redrawing only
        // position leaves any other live page showing the previous day until it is bound again.
        if (redrawAll) {
            for (i in 0 until pages.size()) bindPage(pages.keyAt(i))
        } else {
            bindPage(position)
        }
    }

    private fun bindPage(position: Int) {
        val page = pages[position] ?: return
        page.removeAllViews()
        val monthStart = months[position]
        // Events with no schedule or start date add no mark; only the day of the month counts.
        val eventDays = events[monthStart].orEmpty()
            .mapNotNull { it.schedule?.startDate?.time?.let(CalendarUtils::getDayOfMonth) }
            .toSet()
        // Leading blanks move day one to its weekday column: with an offset of 3, the first three
        // cells are empty and day 1 sits in the fourth column.
        repeat(CalendarUtils.getWeekdayOffset(monthStart)) { page.addView(dayView(page, "", null)) }
        for (day in 1..CalendarUtils.getDaysInMonth(monthStart)) {
            // Day 10 lies 9 × 86,400,000 = 777,600,000 ms after monthStart.
            val dayMillis = monthStart + (day - 1) * DAY_MILLIS
            page.addView(dayView(page, day.toString(), dayMillis).apply {
                if (day in eventDays) setTypeface(typeface, Typeface.BOLD)
                // Selection wins over the event colour, but a selected event day stays bold.
                if (CalendarUtils.isSameDayAllowingMidnight(dayMillis, selectedDay)) {
                    setBackgroundColor(getColor(R.color.calendar_selected_day_color))
                    setTextColor(getColor(R.color.calendar_selected_day_text_color))
                } else if (day in eventDays) {
                    setTextColor(getColor(R.color.calendar_event_day_text_color))
                }
            })
        }
    }

    private fun dayView(page: GridLayout, text: String, dayMillis: Long?): TextView =
        TextView(page.context).apply {
            this.text = text
            gravity = Gravity.CENTER
            minHeight = page.resources.getDimensionPixelSize(R.dimen.calendar_day_height)
            // A width of 0 with column weight 1f makes the seven columns share the page width
            // equally.
            layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)
            ).apply { width = 0 }
            dayMillis?.let { millis -> setOnClickListener { listener.onDaySelected(millis) } }
        }

    private companion object {
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
