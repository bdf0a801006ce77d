/*
 * Makes the routine a scheduled trigger at one start time. It stores startTime as given, even when
 * null, clears the end time, stores the days of week and posts success. The all-day flag is left
 * as it was.
 */
package com.sollarix.core.repository.routine

import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.RoutineTriggerType

internal class TimeOfDayTriggerTask(private val routine: PendingRoutine,
                                             private val startTime: String?,
                                             private val daysOfWeek: String,
                                             private val resultLiveData: MutableLiveData<Resource<PendingRoutine>>)
    : Runnable {

    override fun run() {
        routine.routineTriggerTypeField = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED
        routine.startTimeField = startTime
        routine.endTimeField = null
        routine.daysOfWeekField = daysOfWeek

        resultLiveData.postValue(Resource.success(routine))
    }
}
