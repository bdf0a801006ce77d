/*
 * Converts Date values to and from the "/Date(millis)/" JSON string form, acting as both the Gson
 * serializer and deserializer. Writing emits only the epoch milliseconds. Reading takes those
 * milliseconds plus an optional signed hhmm offset, which it adds to the instant. Input that
 * cannot be parsed gives null instead of an exception.
 */
package com.welravia.mainapp.networkold.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class DateJsonSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {

  /**
   * Group 1 holds the milliseconds and group 3 the sign; groups 4 and 5 hold the offset hours and
   * minutes, and the whole offset is optional.
   */
  private val datePattern = Pattern.compile("/Date\\((\\d+)(([+-])(\\d\\d)(\\d\\d))?\\)")

  override fun serialize(src: Date?,
      typeOfSrc: Type?,
      context: JsonSerializationContext?): JsonPrimitive? {
    return src?.let { JsonPrimitive("/Date(" + src.time + ")/") }
  }

  override fun deserialize(json: JsonElement?,
      typeOfT: Type?,
      context: JsonDeserializationContext?): Date? {
    return try {
    val string = json?.asString ?: return null
    val matcher = datePattern.matcher(string)

    // find() rather than matches(), so extra text around the pattern is tolerated.
    if (matcher.find()) {
      val calendar = Calendar.getInstance()
      calendar.timeInMillis = matcher.group(1).toLong()

      matcher.group(3)?.let {
        val sign = matcher.group(3)
        val offsetHours = matcher.group(4)
        val offsetMinutes = matcher.group(5)

        // The sign is put in front of both parts, so "/Date(0+0130)/" adds 1 h and 30 min
        // (5,400,000 ms), and "-0130" subtracts both.
        val hours = "$sign$offsetHours".toInt()
        val minutes = "$sign$offsetMinutes".toInt()
        calendar.add(Calendar.HOUR_OF_DAY, hours)
        calendar.add(Calendar.MINUTE, minutes)
      }
      calendar.time
    } else {
      null
    }
  } catch (e: Exception) {
    null
  }
}
}
