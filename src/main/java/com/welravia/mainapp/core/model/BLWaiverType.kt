package com.welravia.mainapp.core.model

/**
 * How a waiver is accepted: not at all, by ticking a box, or by typing the "yes" word. The value is the API's.
 */
enum class BLWaiverType(val value: Int) {
    NONE(0),
    BOOLEAN(1),
    STRING(2);

    companion object {
        fun fromInt(value: Int): BLWaiverType? = values().firstOrNull { it.value == value }

        fun getNameForValue(value: Int): String? = fromInt(value)?.name
    }
}
