/*
 * Applies a time trigger's start time, end time, all-day flag and weekdays as conditions on a
 * pending routine, and returns the repository's LiveData of the updated routine.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.liveDataOf
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.routine.PendingRoutine

internal class SollarixRepositoryCreateRoutineUpdatedRoutineLiveData1(private val trigger: IotaPayload?) {

    /**
     * Expects trigger to be a TimeBasedTrigger. The cast runs only when res has data.
     */
    internal fun updateRoutineWithTrigger(res: Resource<PendingRoutine>): LiveData<Resource<PendingRoutine>> {
        // Missing routine data yields an immediate ERROR Resource with null data that keeps the
        // source message and error code.
        return res.data?.let { routine ->
            (trigger as TimeBasedTrigger).run {
                // Null start or end times are passed on as null rather than as formatted strings.
                getSollarixCore().routineRepository.setTimeAndDayConditionsForPendingRoutine(
                    startTime?.let { startDate -> DateFormatUtils.format(startDate) },
                    endTime?.let { endDate -> DateFormatUtils.format(endDate) },
                    allDay, daysOfWeek.toDayCodes(), routine
                )
            }
        } ?: liveDataOf(Resource(Status.ERROR, null, res.message, res.errorCode))
    }
}
