/*
 * A request body naming a device by user agent and name. It can attach both values as extras to a
 * Sentry event, and equality, hash and string form all use just those two fields.
 */
package com.welravia.mainapp.core.model

import com.google.gson.annotations.SerializedName
import io.sentry.event.EventBuilder

class DeviceRequestBody(
        @SerializedName("userAgent")
        private val userAgent: String?,
        @SerializedName("name")
        private val name: String?) : EventReporter {

    /**
     * Passes both fields even when they are null.
     */
    override fun report(eventBuilder: EventBuilder) {
        eventBuilder.withExtra("userAgent", userAgent)
        eventBuilder.withExtra("name", name)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceRequestBody) return false

        if (userAgent != other.userAgent) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, so two nulls hash to 0. Otherwise the result is 31 × the
        // userAgent hash + the name hash.
        var result = userAgent?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceRequestBody(userAgent=$userAgent, name=$name)"
    }
}
