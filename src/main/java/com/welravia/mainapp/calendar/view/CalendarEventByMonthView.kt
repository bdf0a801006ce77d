/*
 * ViewPager that shows one page per month from a list of month millis, backed by a
 * MonthPagerAdapter. When paging settles, it preloads the neighbouring months and, if the settled
 * month has no events yet, asks the attached MonthEventsCallback for them; the callback hands them
 * back through deliverEvents. Day taps are passed to the adapter and to the selected-day listener,
 * and month changes caused by a drag go to the month-changed listener. The adapter stays null
 * until setMonths or setupViewWithMonthsInYear runs, so the other calls do nothing before then.
 */
package com.welravia.mainapp.calendar.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.view.adapters.MonthPagerAdapter

class CalendarEventByMonthView(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var adapter: MonthPagerAdapter? = null
    private var calendarAdapter: MonthEventsCallback? = null
    private var selectionPending = false

    /**
     * Marks the tapped day on the current page without moving pages, then reports it outward.
     */
    private val adapterListener = object : DaySelectionListener {
        override fun onDaySelected(dayMillis: Long) {
            adapter?.apply {
                selectDay(currentItem, dayMillis, false)
            }
            selectedDayListener(dayMillis)
        }
    }

    private var selectedDayListener: ((Long) -> Unit) = { }
    private var monthChangedListener: ((Long) -> Unit) = { }

    private fun applyMonths(months: List<Long>) {
        // A new adapter is built on every call, replacing the previous one.
        adapter = if (months.isNotEmpty()) {
            MonthPagerAdapter(months.toMutableList(), adapterListener)
        } else {
            MonthPagerAdapter(listener = adapterListener)
        }
        setAdapter(adapter)
        // The listener of an earlier call goes, so each settle is handled once.
        clearOnPageChangeListeners()
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Set when a drag starts so onPageSelected can tell a user swipe from a setCurrentItem
            // jump; only swipes reach monthChangedListener.
            private var wasDragging = false
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    preloadAdjacentMonths(currentItem)
                    notifyMonthSelected(currentItem)
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    wasDragging = true
                }
            }

            override fun onPageSelected(position: Int) {
                if (wasDragging) {
                    adapter?.apply {
                        monthChangedListener(getMonthMillis(position))
                    }
                }
                wasDragging = false
                // No scroll settles on its own when hidden or after a programmatic jump
                if (visibility != VISIBLE || selectionPending) {
                    // Runs the idle path by hand so preloading and fetching still happen, then
                    // clears the pending flag so later selections go the normal way.
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
                    selectionPending = false
                }
            }
        })
    }

    private fun setMonthEvents(monthMillis: Long, events: List<CalendarEvent>) {
        adapter?.apply {
            setEvents(monthMillis, events)
        }
    }

    private fun notifyMonthSelected(position: Int) {
        // Asks the callback only when the adapter holds no events for that position, so a month
        // that is already loaded is not fetched again.
        adapter?.takeIf { it.getEvents(position) == null }?.apply {
            calendarAdapter?.apply {
                onMonthSelected(getMonthMillis(position))
            }
        }
    }

    private fun preloadAdjacentMonths(position: Int) {
        adapter?.apply {
            if (position > 0)
                loadMonth(position - 1)
            // Bounds checks keep preloading inside 0..count-1 at the first and last months.
            if (position < count - 1)
                loadMonth(position + 1)
        }
    }

    fun setMonths(months: List<Long>) {
        applyMonths(months)
        notifyMonthSelected(currentItem)
    }

    fun setChangeListeners(
        onSelectedDayChangeListener: (Long) -> Unit,
        onMonthChangedListener: (Long) -> Unit
    ) {
        this.selectedDayListener = onSelectedDayChangeListener
        this.monthChangedListener = onMonthChangedListener
    }

    /**
     * Requests events for the current month right after attaching, so a callback set after
     * setMonths still gets the first fetch.
     */
    fun setCalendarAdapter(adapter: MonthEventsCallback) {
        this.calendarAdapter = adapter
        adapter.apply {
            attach(this@CalendarEventByMonthView)
        }
        notifyMonthSelected(currentItem)
    }

    fun setSelectedDay(dayMillis: Long) {
        // A day outside the loaded months is selected on the current page instead.
        var monthToSelect = adapter?.findPosition(dayMillis) ?: -1
        if (monthToSelect < 0) {
            monthToSelect = currentItem
        }
        adapter?.apply {
            selectDay(monthToSelect, dayMillis, true)
        }
        // Set before setCurrentItem so that onPageSelected runs the idle path for this jump, which
        // does not scroll.
        selectionPending = true
        setCurrentItem(monthToSelect, false)
    }

    /**
     * Hooks for supplying events: subclasses override onMonthSelected to start loading and call
     * deliverEvents with the result; deliverEvents does nothing until attach has run.
     */
    abstract class MonthEventsCallback {
        private var hostView: CalendarEventByMonthView? = null

        /**
         * Called when the selected month has no events loaded yet.
         *
         * @param monthMillis Calendar millis for the selected month in UTC
         */
        open fun onMonthSelected(monthMillis: Long) {
            // do nothing by default
        }

        fun deliverEvents(monthMillis: Long, events: List<CalendarEvent>) {
            hostView?.apply {
                setMonthEvents(monthMillis, events)
            }
        }

        fun attach(calendarView: CalendarEventByMonthView) {
            this.hostView = calendarView
        }
    }

    /**
     * Unlike setMonths, this does not request events for the current month right away.
     */
    fun setupViewWithMonthsInYear(months: List<Long>) {
        applyMonths(months)
    }
}
