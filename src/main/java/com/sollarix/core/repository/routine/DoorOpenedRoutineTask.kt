/*
 * Configures a pending routine as an any-door-opened routine. It sets the trigger type, replaces
 * the feature-type triggers with a single door_state EQ 1 trigger, and posts the same routine
 * instance as success.
 */
package com.sollarix.core.repository.routine

import androidx.lifecycle.MediatorLiveData
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

internal class DoorOpenedRoutineTask(
    private val routine: PendingRoutine,
    private val liveData: MediatorLiveData<Resource<PendingRoutine>>
) : Runnable {
    override fun run() {
        routine.routineTriggerTypeField = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED
        routine.featureTypeTriggers = listOf(
            PendingFeatureTypeTrigger(null, "door_state", 1F, false, "EQ")
        )
        // Unlike setValue, postValue may be called from any thread, so this task can run on an
        // executor.
        liveData.postValue(Resource.success(routine))
    }
}
