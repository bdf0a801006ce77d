/*
 * Local row for one retention period, holding its id, name and day count.
 */
package com.sollarix.core.data.retention

data class DataRetentionPeriod(
        var id: Long,
        var name: String?,
        var days: Long
)
