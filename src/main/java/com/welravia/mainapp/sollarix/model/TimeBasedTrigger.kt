/*
 * Holds the schedule fields shared by every trigger subclass and formats them into a day text and
 * time text pair for their summaries.
 */
package com.welravia.mainapp.sollarix.model

import android.text.format.DateUtils
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getString
import java.util.Date
import java.util.Formatter
import java.util.Locale

sealed class TimeBasedTrigger : IotaPayload {
    abstract var daysOfWeek: DaysOfWeek
    abstract var startTime: Date?
    open var endTime: Date? = null
    open var allDay: Boolean = false

    val displayTimes: Pair<String, String>
        get() {
            val days = daysOfWeek.toString()
            var timeStr = ""
            val start = startTime?.time
            // All-day wins over any times; with neither all-day nor a start time, the time text
            // stays empty.
            if (allDay) {
                timeStr = R.string.all_day.getString().lowercase(Locale.getDefault())
            }
            else if (start != null) {
                val formatter = Formatter(StringBuilder(), Locale.getDefault())
                // Without an end time the range collapses to the start, so a single time is shown;
                // times are formatted in UTC.
                val end = endTime?.time ?: start
                timeStr = DateUtils.formatDateRange(getApplicationContext(), formatter, start,
                        end,
                        DateUtils.FORMAT_ABBREV_TIME or DateUtils.FORMAT_SHOW_TIME, "UTC").toString()
            }

            return Pair(days, timeStr)
        }
}
