/*
 * Trigger on a routine's feature value; only device is nullable.
 */
package com.sollarix.core.service.request

data class CreateTriggerBody(
    val device: Long?,
    val routine: Long,
    val feature: Long,
    val value: Float,
    val condition: Boolean,
    val operator: String,
)
