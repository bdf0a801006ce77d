/*
 * Holds device, room and feature trigger fields without an id; routineId is nullable.
 */
package com.sollarix.core.model.trigger

data class PendingRoutineTrigger(
    val deviceId: Long,
    val roomId: Long,
    val routineId: Long?,
    val featureId: Long,
    val value: Float,
    val condition: Boolean,
    val operator: String
)
