/*
 * Date arithmetic on epoch millis for a month-based calendar. Most helpers borrow a pooled
 * DateOnlyCalendar set to UTC and truncated to midnight, read or shift a field, then release it,
 * so their results are UTC day or month starts. Inputs of -1 mean unset, and negative millis make
 * obtainAt return null, which the helpers turn into -1, 0 or null. Day and month comparisons use
 * fresh Calendar instances in a caller-given zone that defaults to UTC. Today's calendar uses the
 * current building's zone, or the device default when there is none.
 */
package com.welravia.mainapp.calendar.utils

import com.welravia.mainapp.buildings.model.BuildingRepository
import androidx.core.util.Pair
import androidx.core.util.Pools
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

object CalendarUtils {

    @JvmField
    val utcTimeZone: TimeZone = TimeZone.getTimeZone("UTC")
    val UTC: TimeZone
        get() = utcTimeZone
    fun getUtcTimeZone(): TimeZone = utcTimeZone
    val firstDayOfWeek: Int = Calendar.SUNDAY

    /**
     * Falls back to the device default zone when the repository has no current building or that
     * building's zone is null.
     */
    fun getBuildingTimeZone(): TimeZone {
        return BuildingRepository.instance.getCurrentBuilding()?.timeZone ?: TimeZone.getDefault()
    }

    val buildingOrDefaulTimeZone: TimeZone
        get() = getBuildingTimeZone()

    /** Midnight today in the building's zone. */
    val calendarBuildingTimezoneMidnightToday: Calendar
        get() = getTodayCalendar()

    /**
     * GregorianCalendar subclass kept in a pool of up to five; callers get one through obtain or
     * obtainAt and must call release when done so it can be reused.
     */
    private class DateOnlyCalendar private constructor() : GregorianCalendar() {

        fun clearTime() {
            this[Calendar.HOUR_OF_DAY] = 0
            this[Calendar.MINUTE] = 0
            this[Calendar.SECOND] = 0
            this[Calendar.MILLISECOND] = 0
        }

        // Resets the zone to the device default before pooling; obtain forces UTC again on the way
        // out, so the reset never reaches a borrower.
        fun release() {
            timeZone = TimeZone.getDefault()
            pool.release(this)
        }

        companion object {
            private val pool = Pools.SimplePool<DateOnlyCalendar>(5)

            /**
             * Reuses a pooled instance if one is free, else makes a new one; the zone is always
             * forced to UTC, but other fields keep whatever the previous borrower left.
             */
            fun obtain(): DateOnlyCalendar {
                val calendar = pool.acquire() ?: DateOnlyCalendar()
                calendar.timeZone = utcTimeZone
                return calendar
            }

            /**
             * @param millis in UTC
             * @return default Calendar at millis in UTC
             */
            fun obtainAt(millis: Long): DateOnlyCalendar? {
                // Negative millis, including the -1 unset marker, yield null.
                if (millis < 0) {
                    return null
                }
                return obtain().apply {
                    // Time is set first and then truncated, so 129_600_000 (1.5 days) becomes
                    // 86_400_000, the start of that UTC day.
                    timeInMillis = millis
                    clearTime()
                    firstDayOfWeek = CalendarUtils.firstDayOfWeek
                }
            }

            // Start of the current day in UTC
            fun obtainNow() = obtainAt(System.currentTimeMillis())
        }
    }

    /**
     * Truncates the current instant to midnight in the building zone, whereas getTodayMillis
     * truncates in UTC.
     */
    fun getTodayCalendar(): Calendar {
            return Calendar.getInstance(getBuildingTimeZone()).apply {
                clearTime(this)
            }
        }


    /**
     * Falls back to the untruncated current time only if obtainNow returns null.
     */
    fun getTodayMillis(): Long {
            return DateOnlyCalendar.obtainNow()?.let {
                val timeInMillis = it.timeInMillis
                it.release()
                timeInMillis
            } ?: System.currentTimeMillis()
        }

    private fun isStartOfDay(calendar: Calendar?): Boolean {
        if (calendar == null) {
            return false
        }
        return calendar[Calendar.HOUR_OF_DAY] == 0 &&
                calendar[Calendar.MINUTE] == 0 &&
                calendar[Calendar.SECOND] == 0 &&
                calendar[Calendar.MILLISECOND] == 0
    }

    private fun clearTime(calendar: Calendar?) {
        calendar?.let {
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
        }
    }

    fun getDayOfMonth(millis: Long): Int {
        return DateOnlyCalendar.obtainAt(millis)?.let {
            val day = it[Calendar.DATE]
            it.release()
            day
        } ?: -1 // error
    }

    /**
     * Counts whole months strictly between the two UTC months in either order: Jan 2024 and Apr
     * 2024 give 0*12 + 3 - 0 - 1 = 2, while the same month gives -1 and adjacent months give 0.
     */
    fun getMonthsBetween(startCalendarMillis: Long, endCalendarMillis: Long): Int {
        val calendarA: DateOnlyCalendar?
        val calendarB: DateOnlyCalendar?
        if (startCalendarMillis < endCalendarMillis) {
            calendarA = DateOnlyCalendar.obtainAt(startCalendarMillis)
            calendarB = DateOnlyCalendar.obtainAt(endCalendarMillis)
        } else {
            calendarA = DateOnlyCalendar.obtainAt(endCalendarMillis)
            calendarB = DateOnlyCalendar.obtainAt(startCalendarMillis)
        }

        val months: Int = if (calendarA != null && calendarB != null) {
            val monthsCalculated =
                (calendarB[Calendar.YEAR] - calendarA[Calendar.YEAR]) * 12 +
                        (calendarB[Calendar.MONTH]) - (calendarA[Calendar.MONTH]) - 1
            monthsCalculated
        } else {
            0
        }

        // Negative counts, such as -1 for the same month, clamp to 0.
        return months.takeIf { it > 0 } ?: 0
    }

    /**
     * month is Calendar's zero-based field. set leaves the hour and smaller fields of the pooled
     * instance untouched, so clearTime is needed to drop a previous borrower's time.
     */
    fun getMonthStartMillis(year: Int, month: Int): Long {
        val calendar = DateOnlyCalendar.obtain()
        calendar.set(year, month, 1)
        calendar.clearTime()
        val millis = calendar.timeInMillis
        calendar.release()
        return millis
    }

    /**
     * Shifts whole months from the UTC day start; Calendar.add clamps the day, so Jan 31 plus one
     * month gives Feb 28 or 29. Returns -1 for negative input.
     */
    fun addMonths(calendarMillis: Long, numOfMonths: Int): Long {
        return DateOnlyCalendar.obtainAt(calendarMillis)?.let {
            it.add(Calendar.MONTH, numOfMonths)
            val millis = it.timeInMillis
            it.release()
            millis
        } ?: -1
    }

    /**
     * Compares year and month in the given zone; false when either value is -1.
     */
    fun isSameMonthInZone(
        calendarMillisA: Long, calendarMillisB: Long, timeZone: TimeZone = utcTimeZone
    ) = !isUnset(calendarMillisA) && !isUnset(calendarMillisB) &&
            (Calendar.getInstance(timeZone).apply { timeInMillis = calendarMillisA }
                ?.sameMonth(Calendar.getInstance(timeZone).apply { timeInMillis = calendarMillisB })
                ?: false)

    /**
     * @param timeZone Default UTC. Time zone in which to compare calendarMillis
     */
    fun isSameDayAllowingMidnight(
        calendarMillisA: Long, calendarMillisB: Long,
        endDateAllowedAtDayEnd: Boolean = false, timeZone: TimeZone = utcTimeZone
    ): Boolean {
        if (isUnset(calendarMillisA) || isUnset(calendarMillisB)) {
            return false
        }
        val calendarA = Calendar.getInstance(timeZone).apply { timeInMillis = calendarMillisA }
        val calendarB = Calendar.getInstance(timeZone).apply { timeInMillis = calendarMillisB }
        // An end falling exactly on the following midnight, within one day, still counts as the same day
        val endsAtMidnight = endDateAllowedAtDayEnd && isStartOfDay(calendarB)
        // With endDateAllowedAtDayEnd true, A at 10:00 and B at the next midnight are 14 hours
        // apart and B has zero time, so this returns true even though the dates differ; equal
        // millis skip this branch and go to sameDay.
        return if (calendarMillisA != calendarMillisB && endsAtMidnight &&
            calendarMillisB - calendarMillisA in 0..86_400_000L
        ) {
            true
        } else {
            calendarA?.sameDay(calendarB) ?: false
        }
    }

    /**
     * Needs matching year and month before comparing day of month, so the same date number in
     * different months is false; a null argument gives false.
     */
    fun Calendar.sameDay(calendar: Calendar?): Boolean {
        if (!sameMonth(calendar)) {
            return false
        }
        val day = this[Calendar.DATE]
        val sameAsBDay = calendar != null && day == calendar[Calendar.DATE]
        if (sameAsBDay) {
            return true
        }
        return false
    }

    /**
     * @return a Pair<Int, Int> in [year, month] from given millis in UTC
     */
    fun getYearAndMonth(millis: Long): Pair<Int, Int>? {
        return DateOnlyCalendar.obtainAt(millis)?.let {
            // Month is the zero-based Calendar.MONTH value; null for negative millis.
            Pair(it[Calendar.YEAR], it[Calendar.MONTH])
        }
    }

    fun Calendar.sameMonth(calendar: Calendar?): Boolean {
        return calendar != null
                && this[Calendar.YEAR] == calendar[Calendar.YEAR]
                && this[Calendar.MONTH] == calendar[Calendar.MONTH]
    }

    /**
     * Only -1 counts as unset; other negative values pass this check.
     */
    fun isUnset(calendarMillis: Long): Boolean {
        return calendarMillis == -1L
    }

    fun getFirstDayOfMonthMillis(calendarMillis: Long): Long {
        return DateOnlyCalendar.obtainAt(calendarMillis)?.let {
            it[Calendar.DATE] = 1
            val millis = it.timeInMillis
            it.release()
            millis
        } ?: -1
    }

    /**
     * Offset of the day's weekday from the first week day (Sunday), wrapped into 0..6: a Wednesday
     * gives 4 - 1 = 3. Returns 0 on negative input.
     */
    fun getWeekdayOffset(monthStartMillis: Long): Int {
        return DateOnlyCalendar.obtainAt(monthStartMillis)?.let {
            var offset = it[Calendar.DAY_OF_WEEK] - it.firstDayOfWeek
            if (offset < 0) offset += 7
            it.release()
            offset
        } ?: 0
    }

    /**
     * getActualMaximum accounts for leap years, giving 29 for February 2024; 0 on negative input.
     */
    fun getDaysInMonth(monthStartMillis: Long): Int {
        return DateOnlyCalendar.obtainAt(monthStartMillis)?.let {
            val num = it.getActualMaximum(Calendar.DATE)
            it.release()
            num
        } ?: 0
    }
}
