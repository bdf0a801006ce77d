/*
 * Shows a time-based routine trigger in one of two layouts, a compact base layout or a detailed
 * one, and passes user input to a SollarixRoutineTimeTriggerPresenter. The trigger travels in the
 * fragment arguments under "trigger_arg": newInstance writes it there and createPresenter reads it
 * back. onViewCreated binds the widgets to the presenter, so the lateinit presenter has to be
 * assigned before then. The SollarixTriggerView overrides, such as setTrigger and setHeader,
 * update the screen in the other direction. Saving goes through an options menu, which is switched
 * on in onActivityCreated.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.formatShortTime
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.sollarix.model.TimeBasedTrigger
import com.welravia.mainapp.sollarix.presenter.SollarixRoutineTimeTriggerPresenter
import com.welravia.mainapp.sollarix.view.DaysOfWeekView
import com.welravia.mainapp.sollarix.view.SollarixTriggerView
import com.welravia.mainapp.sollarix.view.RoutineTriggerListener

class SollarixRoutineTimeTriggerFragment : BaseFragment<RoutineTriggerListener>(), SollarixTriggerView {

    lateinit var presenter: SollarixRoutineTimeTriggerPresenter

    companion object {
        private val tag = SollarixRoutineTimeTriggerFragment::class.java.simpleName
        /**
         * The key "trigger_arg" must match the one createPresenter reads, or createPresenter will
         * throw.
         */
        fun newInstance(trigger: TimeBasedTrigger) = SollarixRoutineTimeTriggerFragment().apply {
            arguments = bundleOf("trigger_arg" to trigger)
        }

        fun getTag(): String {
            return tag
        }
    }

    override val viewClass: Class<RoutineTriggerListener>
        get() = RoutineTriggerListener::class.java

    /**
     * Builds a new presenter from the argument trigger without assigning the presenter field. It
     * throws IllegalArgumentException when there are no arguments or no trigger under
     * "trigger_arg".
     */
    fun createPresenter(): SollarixRoutineTimeTriggerPresenter {
        return arguments?.getParcelable<TimeBasedTrigger>("trigger_arg")?.let {
            SollarixRoutineTimeTriggerPresenter(it)
        } ?: throw IllegalArgumentException("Trigger cannot be null")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sollarix_routine_time_trigger, container, false)
    }

    /**
     * Does nothing when the fragment has no context, so the callback never runs. The dialog
     * follows the device's 12- or 24-hour setting, but the picked hour is still reported as 0 to
     * 23.
     */
    override fun showTimePicker(hour: Int, minute: Int, onTimeChosen: (Int, Int) -> Unit) {
        context?.let {
            TimePickerDialog(
                it,
                { _, pickedHours, pickedMinutes ->
                    onTimeChosen(pickedHours, pickedMinutes)
                },
                hour,
                minute,
                DateFormat.is24HourFormat(it)
            ).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound references such as presenter::setTriggerEnabled capture the presenter instance at
        // this point. The presenter must be assigned before the view is created, and reassigning
        // it later does not rewire these listeners.
        requireView().findViewById<SwitchView>(R.id.allDaySwitch).apply {
            // The compact and detailed copies of the same control call the same presenter method.
            // Input reaches the presenter the same way whichever layout is visible.
            onToggledListener = presenter::setTriggerEnabled
        }
        requireView().findViewById<DaysOfWeekView>(R.id.baseDaysOfWeek).apply {
            onDaysSelectionChanged = presenter::setDaysOfWeek
        }
        requireView().findViewById<DaysOfWeekView>(R.id.daysOfWeek).apply {
            onDaysSelectionChanged = presenter::setDaysOfWeek
        }
        requireView().findViewById<TextView>(R.id.baseStartDate).apply {
            setOnClickListener { presenter.onStartTimeClick() }
        }
        requireView().findViewById<TextView>(R.id.startDateTitle).apply {
            text = getString(R.string.sollarix_time_trigger_start_title)
        }
        requireView().findViewById<TextView>(R.id.startDate).apply {
            setOnClickListener { presenter.onStartTimeClick() }
        }
        requireView().findViewById<TextView>(R.id.endDateTitle).apply {
            text = getString(R.string.sollarix_time_trigger_end_title)
        }
        requireView().findViewById<TextView>(R.id.endDate).apply {
            setOnClickListener { presenter.onEndTimeClick() }
        }
    }

    /**
     * Exactly one container is visible: showDetails true shows timeTriggerContainer, and false
     * shows baseTimeTriggerContainer. Only the visible layout's widgets are refreshed, so the
     * hidden one keeps whatever values it was last given.
     */
    override fun setTrigger(showDetails: Boolean, trigger: TimeBasedTrigger) {
        requireView().findViewById<ConstraintLayout>(R.id.baseTimeTriggerContainer).apply {
            visibility = if (!showDetails) View.VISIBLE else View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.timeTriggerContainer).apply {
            visibility = if (showDetails) View.VISIBLE else View.GONE
        }

        if (showDetails) {
            requireView().findViewById<DaysOfWeekView>(R.id.daysOfWeek).apply {
                setDaysOfWeek(trigger.daysOfWeek)
            }
            requireView().findViewById<SwitchView>(R.id.allDaySwitch).apply {
                setChecked(trigger.allDay)
            }
            // With allDay true, the start and end rows in dateGroup are hidden. Their text is
            // still set below.
            requireView().findViewById<Group>(R.id.dateGroup).apply {
                visibility = if (trigger.allDay) View.GONE else View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.startDate).apply {
                // A null startTime gives null text, which leaves the field blank. Times are
                // formatted in CalendarUtils.utcTimeZone, not the device zone.
                text = trigger.startTime?.formatShortTime(CalendarUtils.utcTimeZone)
            }
            requireView().findViewById<TextView>(R.id.endDate).apply {
                text = trigger.endTime?.formatShortTime(CalendarUtils.utcTimeZone)
            }
        } else {
            requireView().findViewById<DaysOfWeekView>(R.id.baseDaysOfWeek).apply {
                setDaysOfWeek(trigger.daysOfWeek)
            }
            requireView().findViewById<TextView>(R.id.baseStartDate).apply {
                text = trigger.startTime?.formatShortTime(CalendarUtils.utcTimeZone)
            }
        }
    }

    /**
     * setMenuVisibility hides or shows all of this fragment's menu items, which here is the single
     * save item.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        setMenuVisibility(enabled)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_save -> {
                // Returning true marks the save item as handled so the click is not passed on.
                presenter.broadcastSelectedTrigger()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the save item never appears.
        setHasOptionsMenu(true)
    }

    override fun close() {
        // If hostView is null, the call is skipped and nothing is notified.
        hostView?.onTriggerDone()
    }

    override fun setHeader(header: String) {
        requireView().findViewById<TextView>(R.id.timeTriggerHeader).apply {
            text = header
        }
    }
}
