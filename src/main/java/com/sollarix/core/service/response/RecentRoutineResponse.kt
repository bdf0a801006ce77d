/*
 * Pairs a routine's id, name and active flag with a timestamp string.
 */
package com.sollarix.core.service.response

data class RecentRoutineResponse(
    val timestamp: String,
    val routineId: Long,
    val routineName: String,
    val routineActive: Boolean,
)
