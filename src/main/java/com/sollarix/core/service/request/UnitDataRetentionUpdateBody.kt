/*
 * Carries only the retention period id; no unit id is part of it.
 */
package com.sollarix.core.service.request

data class UnitDataRetentionUpdateBody(
    private val retentionPeriodId: Long
)
