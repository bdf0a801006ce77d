/*
 * Units for date intervals, each with a stored integer code that differs from declaration order:
 * DAYS 0, WEEKS 1, MONTHS 2.
 */
package com.welravia.mainapp.core.utils

enum class UnitOfMeasure(private val value: Int) {

    DAYS(0),
    MONTHS(2),
    WEEKS(1);

    fun getValue(): Int {
        return value
    }

    companion object {
        /**
         * Null or unknown codes fall back to DAYS, e.g. 5 gives DAYS and 2 gives MONTHS.
         */
        fun fromValue(integer: Int?): UnitOfMeasure {
            UnitOfMeasure.values().forEach { expense ->
                expense.value.let { value ->
                    integer?.apply {
                        if (value == integer) {
                            return expense
                        }
                    }
                }
            }
            return UnitOfMeasure.DAYS
        }
    }
}
