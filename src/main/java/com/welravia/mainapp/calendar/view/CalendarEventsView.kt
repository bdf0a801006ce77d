package com.welravia.mainapp.calendar.view

import android.util.SparseArray
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.core.view.holders.ListItem

/**
 * The calendar screen: agenda list, month pager and toolbar toggle, as CalendarEventsPresenter
 * drives it.
 */
interface CalendarEventsView : MvpView {
    fun postScrollToPosition(position: Int)
    fun smoothScrollToPosition(position: Int)
    fun setSelectedDay2(day: Long)
    fun showEventsByMonth(eventsByDate: SparseArray<SparseArray<List<CalendarEvent>>>, monthsToDisplay: List<Long>)
    fun showAgendaItems(agendaList: List<ListItem<CalendarEvent>>)
    fun setToolbarTitle(title: String)
    fun setToggleEnabled(isEnabled: Boolean)
    fun animateAgendaToggle(showBigCalendar: Boolean)
    fun setCategories(categories: List<CalendarCategory>)
    fun showEmptyState(title: String, description: String, stateImage: Int)
    /** Opens the details of one occurrence of an event. */
    fun showMessage(eventId: String?, occurrenceId: String?)
}
