/*
 * Formats Dates into the server's date and date-time strings and parses date strings back. It
 * builds a new US-locale SimpleDateFormat on each call.
 */
package com.sollarix.core.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The server's date ("2021-03-04") and date-time ("2021-03-04T09:30:00") formats.
 */
object TimeUtils {
    private const val SERVER_DATE = "yyyy-MM-dd"
    private const val SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * A fresh formatter each call, because SimpleDateFormat is not thread-safe; it uses the
     * device's default time zone.
     */
    fun formatDateToServerDateString(date: Date): String = SimpleDateFormat(SERVER_DATE, Locale.US).format(date)

    fun formatDateToServerDateTimeString(date: Date): String = SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(date)

    fun formatServerDateStringToDate(date: String): Date? = try {
        SimpleDateFormat(SERVER_DATE, Locale.US).parse(date)
    } catch (e: ParseException) {
        // A string that fails to parse yields null instead of throwing.
        null
    }
}
