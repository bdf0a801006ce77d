/*
 * Gson adapter that writes Dates as strings in the given pattern and reads them back, always in
 * UTC. JSON null maps to null in both directions. Reading tries the pattern first and then ISO
 * 8601, and fails with JsonSyntaxException. Every use of the shared SimpleDateFormat is
 * synchronized because that class keeps mutable parse state.
 */
package com.welravia.mainapp.network

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateAdapter(datePattern: String) : TypeAdapter<Date>() {

    /**
     * The default locale affects month and day names in the pattern, while UTC keeps the device
     * time zone from shifting parsed or written instants.
     */
    private val dateFormat = SimpleDateFormat(datePattern, Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): Date? {
        if (`in`.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader moves past it before returning.
            `in`.nextNull()
            return null
        }
        val dateAsString = `in`.nextString()
        return parseDate(dateAsString)
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) {
            out.nullValue()
        } else {
            synchronized(dateFormat) {
                val dateFormatAsString = dateFormat.format(value)
                out.value(dateFormatAsString)
            }
        }
    }

    // Falls back to ISO 8601 when the configured pattern does not match.
    private fun parseDate(dateAsString: String): Date {
        synchronized(dateFormat) {
            return try {
                dateFormat.parse(dateAsString)
            } catch (e: ParseException) {
                try {
                    // A fresh ParsePosition at 0 makes ISO8601Utils parse from the start of the
                    // string, and it honours any offset the string carries.
                    ISO8601Utils.parse(dateAsString, ParsePosition(0))
                } catch (e: ParseException) {
                    // The raw string becomes the message, so the value that matched neither format
                    // shows in the failure.
                    throw JsonSyntaxException(dateAsString, e)
                }
            }
        }
    }
}
