/*
 * Marks the routine as device-controlled, replaces its trigger list with the single trigger (empty
 * when null), clears feature-type triggers and posts success. It uses postValue, so it can run on
 * any thread.
 */
package com.sollarix.core.repository.routine

import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

internal class DeviceControlledTriggerTask(private val routine: PendingRoutine,
                                           private val trigger: PendingRoutineTrigger?,
                                           private val resultLiveData: MutableLiveData<Resource<PendingRoutine>>)
    : Runnable {

    override fun run() {
        routine.routineTriggerTypeField = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED
        routine.triggerList = if (trigger != null) listOf(trigger) else emptyList()
        // Clearing this leaves the routine with only the trigger just set.
        routine.featureTypeTriggers = emptyList()

        resultLiveData.postValue(Resource.success(routine))
    }
}
