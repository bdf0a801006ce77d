/*
 * Inflates the dialog anew on each show call and reports the choice only through onPicked on OK;
 * Cancel reports nothing.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import java.util.Calendar
import java.util.Date

/**
 * Picks an instruction's expiration day, from its start day up to max when there is one. When the
 * expiration is not required, "no expiration" may be checked instead, which picks null.
 */
class ExpirationDatePickerDialog(
    private val context: Context,
    private val isRequired: Boolean,
    private val currentDate: Date,
    private val expirationDate: Date?,
    private val maxDate: Date?,
    private val onPicked: (Date?) -> Unit
) {

    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.instructions_dialog_expiration_date, null)
        val picker = view.findViewById<DatePicker>(R.id.expirationDatePicker)
        val checkbox = view.findViewById<CheckBox>(R.id.noExpirationCheckbox)
        // Dates are both read and built in this zone, so the day picked matches the day shown.
        val zone = CalendarUtils.buildingOrDefaulTimeZone
        // The picker opens on the current expiration, or on currentDate when there is none.
        val shown = Calendar.getInstance(zone).apply { time = expirationDate ?: currentDate }
        // The start date is the earliest pick; maxDate, when given, caps the latest.
        picker.minDate = currentDate.time
        maxDate?.let { picker.maxDate = it.time }
        picker.updateDate(shown[Calendar.YEAR], shown[Calendar.MONTH], shown[Calendar.DAY_OF_MONTH])

        val noExpirationBox = view.findViewById<View>(R.id.noExpirationBox)
        if (isRequired) {
            noExpirationBox.visibility = View.GONE
        } else {
            noExpirationBox.setOnClickListener(ToggleCheckboxClickListener(view))
            // Checked starts true exactly when no expiration is set; this happens before the
            // listener is attached, so the listener does not fire for it.
            checkbox.isChecked = expirationDate == null
            checkbox.setOnCheckedChangeListener { _, checked ->
                picker.alpha = if (checked) 0.4f else 1f
                picker.setOnTouchListener(if (checked) ConsumeTouchListener else null)
            }
            // Applies the dimmed, touch-blocked look for the starting state, which the listener
            // above never saw.
            if (checkbox.isChecked) {
                picker.alpha = 0.4f
                picker.setOnTouchListener(ConsumeTouchListener)
            }
        }

        AlertDialog.Builder(context)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (!isRequired && checkbox.isChecked) {
                    onPicked(null)
                } else {
                    onPicked(Calendar.getInstance(zone).apply {
                        // clear resets every field, so the result is midnight in the zone: picking
                        // 5 March gives 5 March 00:00, not the current time of day.
                        clear()
                        set(picker.year, picker.month, picker.dayOfMonth)
                    }.time)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
