package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats times and dates the way the smart-home server stores them (UTC).
 */
object DateFormatUtils {
    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun format(date: Date): String = formatter(TIME_PATTERN).format(date)

    fun formatDate(date: Date): String = formatter(DATE_PATTERN).format(date)

    fun parseTime(value: String): Date? = try {
        formatter(TIME_PATTERN).parse(value)
    } catch (e: Exception) {
        null
    }

    fun parseDate(value: String): Date? = try {
        formatter(DATE_PATTERN).parse(value)
    } catch (e: Exception) {
        null
    }

    private const val TIME_PATTERN = "HH:mm:ss"
    private const val DATE_PATTERN = "yyyy-MM-dd"
}

fun Date.formatSollarixTime(): String = DateFormatUtils.format(this)

fun Date.formatTime(): String = DateFormatUtils.format(this)

fun Date.formatSollarixDate(): String = DateFormatUtils.formatDate(this)

fun DaysOfWeek.toSollarixDaysOfWeek(): String = toBinaryString()

fun DaysOfWeek.toDayCodes(): String = toBinaryString()

fun <T> LiveData<T>.asMediator(): MediatorLiveData<T> = MediatorLiveData<T>().also { mediator ->
    mediator.addSource(this) { mediator.value = it }
}

/** A time-of-day routine trigger. */
typealias TimeOfDayTrigger = OnTimeTrigger

/** A room of the trigger list. */
typealias TimeSummary = IotaSummary
