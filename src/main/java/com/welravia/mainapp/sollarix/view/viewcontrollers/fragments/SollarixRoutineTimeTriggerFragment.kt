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
import com.welravia.mainapp.ViewIds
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
        fun newInstance(trigger: TimeBasedTrigger) = SollarixRoutineTimeTriggerFragment().apply {
            arguments = bundleOf("trigger_arg" to trigger)
        }

        fun getTag(): String {
            return tag
        }
    }

    override fun getViewClass(): Class<RoutineTriggerListener> {
        return RoutineTriggerListener::class.java
    }

    fun createPresenter(): SollarixRoutineTimeTriggerPresenter {
        // The key must match the one written in newInstance. A missing or unreadable trigger
        // throws here instead of yielding a presenter with no trigger.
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

    override fun showTimePicker(hour: Int, minute: Int, onTimeChosen: (Int, Int) -> Unit) {
        // Without an attached context no dialog is shown and onTimeChosen is never called.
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
        // Bound references such as presenter::onAllDayChanged capture the presenter instance at
        // this point. The presenter must be assigned before the view is created, and reassigning
        // it later does not rewire these listeners.
        requireView().findViewById<SwitchView>(ViewIds.allDaySwitch).apply {
            setOnToggledListener(presenter::onAllDayChanged)
        }
        // The compact and detailed layouts each have their own days picker and start-time field,
        // so both are wired to the same presenter callbacks.
        requireView().findViewById<DaysOfWeekView>(ViewIds.baseDaysOfWeek).apply {
            setOnDaysSelectionChanged(presenter::onDaysOfWeekChanged)
        }
        requireView().findViewById<DaysOfWeekView>(ViewIds.daysOfWeek).apply {
            setOnDaysSelectionChanged(presenter::onDaysOfWeekChanged)
        }
        requireView().findViewById<TextView>(ViewIds.baseStartDate).apply {
            setOnClickListener { presenter.onStartTimeClick() }
        }
        requireView().findViewById<TextView>(ViewIds.startDateTitle).apply {
            text = getString(R.string.sollarix_time_trigger_start_title)
        }
        requireView().findViewById<TextView>(ViewIds.startDate).apply {
            setOnClickListener { presenter.onStartTimeClick() }
        }
        requireView().findViewById<TextView>(ViewIds.endDateTitle).apply {
            text = getString(R.string.sollarix_time_trigger_end_title)
        }
        requireView().findViewById<TextView>(ViewIds.endDate).apply {
            setOnClickListener { presenter.onEndTimeClick() }
        }
    }

    override fun showTrigger(showDetails: Boolean, trigger: TimeBasedTrigger) {
        // Exactly one of the two containers is visible: the compact one when showDetails is false,
        // the detailed one otherwise.
        requireView().findViewById<ConstraintLayout>(ViewIds.baseTimeTriggerContainer).apply {
            visibility = if (!showDetails) View.VISIBLE else View.GONE
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.timeTriggerContainer).apply {
            visibility = if (showDetails) View.VISIBLE else View.GONE
        }

        if (showDetails) {
            requireView().findViewById<DaysOfWeekView>(ViewIds.daysOfWeek).apply {
                setDaysOfWeek(trigger.getDaysOfWeek())
            }
            requireView().findViewById<SwitchView>(ViewIds.allDaySwitch).apply {
                setChecked(trigger.getAllDay())
            }
            // For an all-day trigger the start and end rows are hidden, though their text is still
            // filled below.
            requireView().findViewById<Group>(ViewIds.dateGroup).apply {
                visibility = if (trigger.getAllDay()) View.GONE else View.VISIBLE
            }
            requireView().findViewById<TextView>(ViewIds.startDate).apply {
                // Times are formatted in the UTC zone, not the device zone. A null start time
                // leaves the field empty.
                text = trigger.getStartTime()?.formatShortTime(CalendarUtils.utcTimeZone)
            }
            requireView().findViewById<TextView>(ViewIds.endDate).apply {
                text = trigger.getEndTime()?.formatShortTime(CalendarUtils.utcTimeZone)
            }
        } else {
            requireView().findViewById<DaysOfWeekView>(ViewIds.baseDaysOfWeek).apply {
                setDaysOfWeek(trigger.getDaysOfWeek())
            }
            requireView().findViewById<TextView>(ViewIds.baseStartDate).apply {
                text = trigger.getStartTime()?.formatShortTime(CalendarUtils.utcTimeZone)
            }
        }
    }

    override fun setOptionsEnabled(enabled: Boolean) {
        // Hides or shows every item this fragment added to the menu, including save.
        setMenuVisibility(enabled)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_save -> {
                presenter.broadcastSelectedTrigger()
                // Returning true consumes the click so no other handler receives it.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true)
    }

    override fun onTriggerFinished() {
        // With no listener attached, finishing is silently ignored.
        listener?.onTriggerDone()
    }

    override fun setTimeTriggerHeader(header: String) {
        requireView().findViewById<TextView>(ViewIds.timeTriggerHeader).apply {
            text = header
        }
    }
}
