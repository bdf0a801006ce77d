package com.welravia.mainapp.sollarix.view

/**
 * The order of the days in a DaysOfWeekView row: positions 0 to 6, Monday first.
 */
object DayOrder {
    fun order(): List<Int> = (0..6).toList()
}
