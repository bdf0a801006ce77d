/*
 * Sets a pending routine's time window on a worker thread. All-day clears both times. Otherwise
 * both times are required, and if one is missing an error is posted and the routine is left
 * unchanged. After that the times, the all-day flag and the days of week are stored and success is
 * posted.
 */
package com.sollarix.core.repository.routine

import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine

internal class ScheduleTimeTask(private val allDay: Boolean,
                                private val routine: PendingRoutine,
                                private val startTime: String?,
                                private val endTime: String?,
                                private val resultLiveData: MutableLiveData<Resource<PendingRoutine>>,
                                private val daysOfWeek: String
) : Runnable {

    override fun run() {
        // These locals shadow the constructor properties, which is why the properties are reached
        // through this@ScheduleTimeTask.
        var startTime: String? = null
        var endTime: String? = null
        if (allDay) {
            startTime = null
            endTime = null
        } else {
            // For example, allDay false with startTime set and endTime null posts the error and
            // writes no fields.
            if (this@ScheduleTimeTask.startTime == null || this@ScheduleTimeTask.endTime == null) {
                resultLiveData.postValue(Resource.error<PendingRoutine>(
                        "A startTime and endTime must be passed in, or allDay must be set to true.",
                        routine, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                return
            }
            startTime = this@ScheduleTimeTask.startTime
            endTime = this@ScheduleTimeTask.endTime
        }
        // The trigger type is not touched here, unlike in the other routine tasks.
        routine.startTimeField = startTime
        routine.endTimeField = endTime
        routine.allDayField = allDay
        // daysOfWeek is stored as given.
        routine.daysOfWeekField = daysOfWeek
        resultLiveData.postValue(Resource.success(routine))
    }
}
