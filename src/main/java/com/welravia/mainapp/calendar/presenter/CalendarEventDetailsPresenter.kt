/*
 * Loads one event occurrence, turns it into view calls and keeps the event for later actions.
 * setRsvpStatus changes the answer on that event's first occurrence and hands it to
 * CalendarRepository.updateOccurrence. addToCalendar turns the same event into an insert intent
 * for a calendar app. Both do nothing until an event has arrived.
 */
package com.welravia.mainapp.calendar.presenter

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.provider.CalendarContract
import android.util.Log
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.model.CalendarRepository
import com.welravia.mainapp.calendar.model.RSVPStatus
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.calendar.view.CalendarEventDetailsView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.colorDrawableFromHex
import com.welravia.mainapp.core.utils.createInsertEventIntent
import com.welravia.mainapp.core.utils.formatDateNoYearAbbrevWeekday
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getCalendarEventDrawableId
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One occurrence of an event: shows it, keeps the resident's RSVP answer (sent to the server by
 * the sync work) and adds the event to the device calendar.
 */
class CalendarEventDetailsPresenter(
    private val eventId: String?,
    private val occurrenceId: String?
) : BasePresenter<CalendarEventDetailsView>() {

    /**
     * Set by showEvent; null until the repository delivers an event.
     */
    private var event: CalendarEvent? = null

    override fun onStart() {
        super.onStart()
        // Every emitted event is shown in full. A load error is only logged, and the screen keeps
        // what it had.
        addDisposable(CalendarRepository.observeEvent(eventId, occurrenceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showEvent(it) }, { Log.e("CalendarEventDetails", "Failed to load event", it) }))
    }

    private fun showEvent(event: CalendarEvent) {
        this.event = event
        view.showEvent(event)
        view.setActivityTitle(event.title.orEmpty())
        view.setCategory(event.category?.name.orEmpty())
        // An icon id of 0 or less, as when the category or icon name is missing, falls back to
        // calendar_event_6.
        val iconId = event.category?.iconName?.getCalendarEventDrawableId() ?: 0
        getDrawable(if (iconId > 0) iconId else R.drawable.calendar_event_6)?.let { view.setCategoryIcon(it) }
        // A null or blank colorHex falls back to the default calendar type color.
        view.setEventTypeColor(event.category?.colorHex?.takeIf { it.isNotBlank() }?.let { colorDrawableFromHex(it).color }
            ?: getColor(R.color.calendar_default_type_color))
        val schedule = event.schedule
        val day = schedule?.startDate?.formatDateNoYearAbbrevWeekday(CalendarUtils.utcTimeZone)
        // Multiday events show only displayDate ("start - end"). Others show the day and the time
        // joined by a comma, so day D and time T give "D, T". listOfNotNull drops missing parts,
        // so an occurrence with no start date yields an empty string.
        view.setDate(listOfNotNull(if (event.isMultiday) event.displayDate else day, if (event.isMultiday) null else schedule?.displayTime)
            .joinToString(", "))
        view.setDescription(event.description.orEmpty())
        // The RSVP choice appears only for events that need an answer and have an occurrence.
        view.setVisitationSelection(event.isRsvpRequired && schedule != null, schedule?.rsvp)
        // setReadOnly is called only for a restricted occupant; otherwise the view is left as it
        // is.
        UnitLookupRepository.getCurrentOccupant()?.takeIf { it.isRestricted }?.let { view.setReadOnly(it.isReadOnly) }
    }

    fun setRsvpStatus(status: RSVPStatus) {
        // No event, or an event without occurrences, returns here. An unchanged answer is not
        // written again.
        val schedule = event?.schedule ?: return
        if (schedule.rsvp == status) return
        // Changed in place, so the held event, and the view state's reference to it, already carry
        // the new answer.
        schedule.rsvp = status
        CalendarRepository.updateOccurrence(schedule)
    }

    fun addToCalendar() {
        val event = event ?: return
        val schedule = event.schedule
        // The begin and end times are epoch milliseconds from the occurrence's dates.
        // FLAG_ACTIVITY_NEW_TASK is added because the intent is started from the application
        // context, not from an activity.
        createInsertEventIntent()
            .putExtra(CalendarContract.Events.TITLE, event.title)
            .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, schedule?.startDate?.time)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, schedule?.endDate?.time)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .resolveActivity { getApplicationContext().startActivity(it) }
    }
}
