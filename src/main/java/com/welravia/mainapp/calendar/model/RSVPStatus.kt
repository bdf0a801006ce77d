package com.welravia.mainapp.calendar.model

/**
 * A resident's answer to an event occurrence; value is the number the server stores.
 */
enum class RSVPStatus(val value: Int) {
    NotSet(0), Yes(1), No(2), Maybe(3);

    companion object {
        fun fromValue(value: Int?): RSVPStatus? = values().firstOrNull { it.value == value }
    }
}
