/*
 * Keeps pending trigger deletions in an injected MutableLiveData and exposes it read-only. Save
 * replaces the whole list and clear sets it to an empty list, both through setValue, so they must
 * run on the main thread.
 */
package com.sollarix.core.repository.trigger

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sollarix.core.model.trigger.PendingRoutineTriggerDeletion

class PendingTriggerDeletionRepository(
        private val triggerRepositoryPendingRoutineTriggerDeletionsLiveData: MutableLiveData<List<PendingRoutineTriggerDeletion>>
) : TriggerRepository {

    override val pendingRoutineTriggerDeletions: LiveData<List<PendingRoutineTriggerDeletion>>
        get() = triggerRepositoryPendingRoutineTriggerDeletionsLiveData

    override fun clearPendingRoutineTriggerDeletions() = triggerRepositoryPendingRoutineTriggerDeletionsLiveData
            .setValue(emptyList())

    /**
     * True only when the value is non-null and non-empty, so an unset LiveData and a cleared one
     * both count as having no deletions.
     */
    override fun hasPendingRoutineTriggerDeletions() = !triggerRepositoryPendingRoutineTriggerDeletionsLiveData.value
            .isNullOrEmpty()

    override fun savePendingRoutineTriggerDeletions(pendingRoutineTriggerDeletions: List<PendingRoutineTriggerDeletion>)
            = triggerRepositoryPendingRoutineTriggerDeletionsLiveData.setValue(pendingRoutineTriggerDeletions)
}
