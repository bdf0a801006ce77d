/*
 * Declares a list of queued routine-trigger deletions that callers save, observe, test for and
 * clear.
 */
package com.sollarix.core.repository.trigger

import androidx.lifecycle.LiveData
import com.sollarix.core.model.trigger.PendingRoutineTriggerDeletion

/**
 * Routine trigger deletions queued while a routine is edited.
 */
interface TriggerRepository {
    val pendingRoutineTriggerDeletions: LiveData<List<PendingRoutineTriggerDeletion>>

    fun clearPendingRoutineTriggerDeletions()

    /**
     * Answers synchronously, unlike the observable property above.
     */
    fun hasPendingRoutineTriggerDeletions(): Boolean

    fun savePendingRoutineTriggerDeletions(pendingRoutineTriggerDeletions: List<PendingRoutineTriggerDeletion>)
}
