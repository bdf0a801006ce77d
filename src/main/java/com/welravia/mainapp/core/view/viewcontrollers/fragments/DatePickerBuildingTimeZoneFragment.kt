/*
 * Shows a date picker dialog whose start date and optional lower and upper limits travel as
 * epoch-millisecond longs in the fragment arguments written by newInstance. onCreateDialog reads
 * them into a calendar from CalendarUtils. onDateSet sends the picked date back to the target
 * fragment through onActivityResult with RESULT_OK, so callers must set a target fragment and
 * request code to receive it.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.welravia.mainapp.calendar.utils.CalendarUtils
import java.util.Calendar
import java.util.Date

class DatePickerBuildingTimeZoneFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object FACTORY {
        val tag: String
            get() = TAG
        private val TAG = DatePickerBuildingTimeZoneFragment::class.java.simpleName

        fun newInstance(
            initialDate: Date
            , minDate: Date? = null
            , maxDate: Date? = null
        ): DatePickerBuildingTimeZoneFragment {
            return DatePickerBuildingTimeZoneFragment().apply {
                arguments = Bundle(3).apply {
                    putLong("bundle_initial_date", initialDate.time)
                    // Limits are written only when given; a missing key later reads back as 0.
                    minDate?.run {
                        putLong("bundle_min_date", this.time)
                    }
                    maxDate?.run {
                        putLong("bundle_max_date", this.time)
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = CalendarUtils.getTodayCalendar().apply {
            val initialDate = arguments?.getLong("bundle_initial_date") ?: 0L
            // A missing or non-positive start date falls back to the calendar's current time.
            timeInMillis = if (initialDate > 0) {
                initialDate
            } else {
                timeInMillis
            }
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(context!!, 0, this, year, month, day)
        val datePicker = datePickerDialog.datePicker

        val tempCalendar = Calendar.getInstance()

        // getLong yields 0 for an absent key, so the > 0 check, not the let, is what skips unset
        // limits. The limit's day is copied into a default-zone calendar at 00:00:00, so a minimum
        // of 15:30 on a day still allows that whole day.
        arguments?.getLong("bundle_min_date")?.let { minDate ->
            if (minDate > 0) {
                calendar.timeInMillis = minDate
                tempCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                datePicker.minDate = tempCalendar.timeInMillis
            }
        }
        arguments?.getLong("bundle_max_date")?.let { maxDate ->
            if (maxDate > 0) {
                calendar.timeInMillis = maxDate
                tempCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                datePicker.maxDate = tempCalendar.timeInMillis
            }
        }

        datePickerDialog.setTitle("")
        return datePickerDialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val resultingIntent = Intent()
        // Only year, month and day are replaced, so the result keeps the time of day at which it
        // was picked. Without a target fragment the result is dropped.
        CalendarUtils.getTodayCalendar().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }.let {
            resultingIntent.putExtra("extra_result_date", it.time)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, resultingIntent)
        }
    }

}
