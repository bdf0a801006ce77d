/*
 * Configures a pending routine to fire on any door or any motion. It sets the combined trigger
 * type and replaces the feature-type triggers with two EQ 1 entries, one for motion and one for
 * door_state. It then posts the routine as success on the given liveData.
 */
package com.sollarix.core.repository.routine

import androidx.lifecycle.MediatorLiveData
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

internal class MotionOrDoorRoutineTask(
    private val routine: PendingRoutine,
    private val liveData: MediatorLiveData<Resource<PendingRoutine>>
) : Runnable {
    override fun run() {
        routine.routineTriggerTypeField =
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_AND_ANY_MOTION
        // The earlier featureTypeTriggers list is replaced, not appended to, so running the task
        // twice still leaves two entries.
        routine.featureTypeTriggers = listOf(
            PendingFeatureTypeTrigger(null, "motion", 1F, false, "EQ"),
            PendingFeatureTypeTrigger(null, "door_state", 1F, false, "EQ")
        )
        liveData.postValue(Resource.success(routine))
    }
}
