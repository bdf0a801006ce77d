/*
 * Moves a date by a signed count of days, weeks or months on a Calendar, starting from the current
 * time when the date is null.
 */
package com.welravia.mainapp.core.utils

import java.util.Calendar
import java.util.Date

fun addInterval(date: Date?, interval: Int?, intervalUnit: UnitOfMeasure): Date? {
    val cal = Calendar.getInstance()
    date?.apply {
        cal.time = this
    }
    // A null interval leaves the time unchanged; WEEKS is turned into days, so 2 WEEKS adds 14
    // days.
    interval?.apply {
        var mMultiplier = interval
        when (intervalUnit) {
            UnitOfMeasure.DAYS -> {
                cal.add(Calendar.DAY_OF_MONTH, mMultiplier)
            }
            UnitOfMeasure.MONTHS -> {
                cal.add(Calendar.MONTH, mMultiplier)
            }
            UnitOfMeasure.WEEKS -> {
                mMultiplier *= 7
                cal.add(Calendar.DAY_OF_MONTH, mMultiplier)
            }
        }
    }

    return cal.time  // return result
}
