package com.welravia.mainapp.calendar.view

/**
 * Told the day (UTC millis at midnight) tapped on a month page.
 */
interface DaySelectionListener {
    fun onDaySelected(dayMillis: Long)
}
