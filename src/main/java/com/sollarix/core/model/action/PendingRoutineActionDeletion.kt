package com.sollarix.core.model.action

/**
 * Marks a routine's device action for removal; only actionId may be null.
 */
data class PendingRoutineActionDeletion(val actionId: Long?,
                                        val deviceId: Long,
                                        val routineId: Long)
