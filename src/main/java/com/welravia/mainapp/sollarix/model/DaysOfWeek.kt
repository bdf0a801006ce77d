/*
 * Stores a set of weekdays as a seven-bit mask, edits and tests it with bitwise operations, and
 * renders it either as a zero-padded binary string or as localized text. toString collapses runs
 * of consecutive days into ranges, using getShortWeekdayName for each end of a run. The mask is
 * the only state and is what travels through a Parcel.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import java.text.DateFormatSymbols
import java.util.Calendar

// Days are a bit mask: Monday = 32, Tuesday = 16, Wednesday = 8, Thursday = 4,
// Friday = 2, Saturday = 1, Sunday = 64
class DaysOfWeek(private var days: Int = 0) : Parcelable {

    fun addDays(newDays: Int) {
        days = days or newDays
    }

    fun removeDays(otherDays: Int) {
        // Clears every bit of otherDays and keeps the rest: days 11 (Wednesday, Friday, Saturday)
        // minus 2 gives 11 or 2 = 11, then 2 xor 11 = 9.
        days = otherDays xor (days or otherDays)
    }

    fun toggleDay(day: Int) {
        if (containsDay(day)) {
            removeDays(day)
        }
        else {
            addDays(day)
        }
    }

    fun isEveryDay(): Boolean {
        return days == 127
    }

    fun hasDays(): Boolean {
        return days != 0
    }

    fun containsDay(day: Int): Boolean {
        // True only when all bits of day are set, so a combined mask needs every one of its days
        // present, and 0 always matches.
        return (days and day) == day
    }

    fun toBinaryString(): String {
        var binaryString = days.toString(2)
        if (binaryString.length < 7) {
            // Left-pads to seven digits with Sunday as the leftmost bit: 5 becomes 0000101; values
            // above 127 are not trimmed.
            binaryString = "0".repeat(7 - binaryString.length) + binaryString
        }

        return binaryString
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(days)
    }

    override fun describeContents() = 0

    override fun toString(): String {
        if (days == 0) {
            return ""
        }
        // Monday to Friday
        if (days == 62) {
            return R.string.sollarix_time_trigger_weekdays.getString()
        }
        // Saturday and Sunday
        if (days == 65) {
            return R.string.sollarix_time_trigger_weekends.getString()
        }
        if (days == 127) {
            return R.string.sollarix_time_trigger_every_day.getString()
        }

        val list = mutableListOf<String>()

        // Monday through Sunday
        val daysAscending = intArrayOf(32, 16, 8, 4, 2, 1, 64)

        var i = 0
        while (i < 7) {
            val fromDay = daysAscending[i]
            var toDay = fromDay
            if (containsDay(fromDay)) {
                // Extends the run while the next day is set; the i < 6 bound stops at Sunday, so
                // runs never wrap back to Monday. For 57 this yields Monday to Wednesday as a
                // range, then Saturday alone.
                while (i < 6 && containsDay(daysAscending[i + 1])) {
                    toDay = daysAscending[++i]
                }
                if (fromDay == toDay) {
                    list.add(getShortWeekdayName(fromDay))
                }
                else {
                    list.add(
                            R.string.sollarix_time_trigger_from_to_day.getFormattedString(getShortWeekdayName(fromDay),
                                    getShortWeekdayName(toDay))
                    )
                }
            }
            i++
        }

        return list.joinToString(R.string.comma_separator.getString())
    }

    companion object CREATOR : Parcelable.Creator<DaysOfWeek> {
        fun getShortWeekdayName(day: Int) : String {
            // Uses the default locale's short names and accepts only a single-day bit; any other
            // value, including a combined mask, throws.
            val symbols = DateFormatSymbols.getInstance().getShortWeekdays()
            return when (day) {
                64 -> symbols[Calendar.SUNDAY]
                1 -> symbols[Calendar.SATURDAY]
                2 -> symbols[Calendar.FRIDAY]
                4 -> symbols[Calendar.THURSDAY]
                8 -> symbols[Calendar.WEDNESDAY]
                16 -> symbols[Calendar.TUESDAY]
                32 -> symbols[Calendar.MONDAY]
                else -> throw IllegalArgumentException("Wrong day: $day")
            }
        }

        override fun createFromParcel(parcel: Parcel): DaysOfWeek {
            return DaysOfWeek(parcel.readInt())
        }

        override fun newArray(size: Int): Array<DaysOfWeek?> {
            return arrayOfNulls(size)
        }
    }
}
