/*
 * Drives a screen that edits one time-based trigger in place. The view's time pickers pass hours
 * and minutes to applyStartTime and applyEndTime, which write UTC dates onto the shared trigger
 * and keep the start no later than the end by time of day. Every edit finishes by re-checking the
 * save state. On confirm, broadcastSelectedTrigger hands the changed trigger to other components
 * through a local broadcast and closes the view.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.clamp
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.model.ArriveHomeTrigger
import com.welravia.mainapp.sollarix.model.DaysOfWeek
import com.welravia.mainapp.sollarix.model.MotionTrigger
import com.welravia.mainapp.sollarix.model.OnTimeTrigger
import com.welravia.mainapp.sollarix.model.TimeBasedTrigger
import com.welravia.mainapp.sollarix.model.TimeRangeTrigger
import com.welravia.mainapp.sollarix.model.TimeTrigger
import com.welravia.mainapp.sollarix.view.SollarixTriggerView
import java.util.Calendar
import java.util.Date

class SollarixRoutineTimeTriggerPresenter(
    private var trigger: TimeBasedTrigger
) : BasePresenter<SollarixTriggerView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.apply {
            // The header depends only on the trigger's concrete subtype, and because this when is
            // used as an expression it has to cover every subtype to compile.
            setHeader(
                when (trigger) {
                    is TimeRangeTrigger -> R.string.sollarix_time_trigger_entryway_door_header
                    is ArriveHomeTrigger -> R.string.sollarix_time_trigger_arriving_home_header
                    is TimeTrigger -> R.string.sollarix_time_trigger_leaving_home_header
                    is MotionTrigger -> R.string.sollarix_time_trigger_any_motion_header
                    is OnTimeTrigger -> R.string.sollarix_time_trigger_base_header
                }.getString()
            )
            // The first flag is false only for OnTimeTrigger, which has a single start time; the
            // same expression is used wherever the view is re-rendered.
            setTrigger(trigger !is OnTimeTrigger, trigger)
        }
        updateSaveButton()
    }

    /**
     * Hour is clamped to 0..23 but minute is not. The date part is today's UTC date, and the end
     * time is compared with it by time of day only.
     */
    private fun applyStartTime(hour: Int, minute: Int) {
        val startTime = Calendar.getInstance(CalendarUtils.utcTimeZone).also {
            it[Calendar.HOUR_OF_DAY] = clamp(0, hour, 23)
            it[Calendar.MINUTE] = minute
            it[Calendar.SECOND] = 0
            it[Calendar.MILLISECOND] = 0
        }.time
        trigger.startTime = startTime
        // Push the end time forward when it would fall before the new start time
        if (trigger.endTime?.let { minutesOfDay(it) < minutesOfDay(startTime) } == true) {
            // Example: start 22:30 with end 21:00 gives 1260 < 1350, so the end becomes 23:30. A
            // start of 23:30 asks for hour 24, which clamps to 23, so end equals start and the
            // recursion stops.
            applyEndTime(hour + 1, minute)
        } else {
            viewState.setTrigger(trigger !is OnTimeTrigger, trigger)
            updateSaveButton()
        }
    }

    private fun applyEndTime(hour: Int, minute: Int) {
        val endTime = Calendar.getInstance(CalendarUtils.utcTimeZone).also {
            it[Calendar.HOUR_OF_DAY] = clamp(0, hour, 23)
            it[Calendar.MINUTE] = minute
            it[Calendar.SECOND] = 0
            it[Calendar.MILLISECOND] = 0
        }.time
        trigger.endTime = endTime
        // Pull the start time back when it would fall after the new end time
        if (trigger.startTime?.let { minutesOfDay(endTime) < minutesOfDay(it) } == true) {
            // Example: end 00:15 with start 00:30 calls applyStartTime(-1, 15), which clamps to
            // 00:15; equal times are not less, so neither side recurses again.
            applyStartTime(hour - 1, minute)
        } else {
            viewState.setTrigger(trigger !is OnTimeTrigger, trigger)
            updateSaveButton()
        }
    }

    /**
     * Reduces a date to minutes since UTC midnight, e.g. 09:05 gives 545, so the date part never
     * affects comparisons.
     */
    private fun minutesOfDay(date: Date): Int =
        Calendar.getInstance(CalendarUtils.utcTimeZone).let {
            it.time = date
            it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE]
        }

    /**
     * The flag is stored in allDay, which on its own satisfies the time part of the save check.
     */
    fun setTriggerEnabled(enabled: Boolean) {
        trigger.allDay = enabled
        viewState.setTrigger(trigger !is OnTimeTrigger, trigger)
        updateSaveButton()
    }

    /**
     * Only the save state is refreshed; the view is not re-rendered after a day change.
     */
    fun setDaysOfWeek(daysOfWeek: DaysOfWeek) {
        trigger.daysOfWeek = daysOfWeek
        updateSaveButton()
    }

    fun onStartTimeClick() {
        val calendar = trigger.startTime?.let {
            Calendar.getInstance(CalendarUtils.utcTimeZone).also { cal -> cal.time = it }
        }

        // With no stored start time the picker opens at 09:00; stored times are read in UTC to
        // match what applyStartTime wrote.
        viewState.showTimePicker(
            calendar?.get(Calendar.HOUR_OF_DAY) ?: 9,
            calendar?.get(Calendar.MINUTE) ?: 0
        ) { hour, minute ->
            applyStartTime(hour, minute)
        }
    }

    fun onEndTimeClick() {
        val calendar = trigger.endTime?.let {
            Calendar.getInstance(CalendarUtils.utcTimeZone).also { cal -> cal.time = it }
        }

        // Same as the start picker, but the default is 17:00.
        viewState.showTimePicker(
            calendar?.get(Calendar.HOUR_OF_DAY) ?: 17,
            calendar?.get(Calendar.MINUTE) ?: 0
        ) { hour, minute ->
            applyEndTime(hour, minute)
        }
    }

    private fun updateSaveButton() {
        // Valid means at least one day and, unless allDay is set, a start time plus an end time
        // for every subtype except OnTimeTrigger.
        val isValidInput = trigger.daysOfWeek.hasDays(
        ) && (trigger.allDay || (trigger.startTime != null && (trigger is OnTimeTrigger || trigger.endTime != null)))
        viewState.setSaveEnabled(isValidInput)
    }

    fun broadcastSelectedTrigger() {
        // Receivers must match this action and extra key; the broadcast stays inside this app's
        // process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
            Intent("com.welravia.clancyquay.sollarix_trigger_picked").putExtra("key_selected_trigger", trigger)
        )

        viewState.close()
    }
}
