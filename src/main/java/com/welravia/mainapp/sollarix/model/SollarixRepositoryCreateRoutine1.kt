/*
 * Turns a pending-routine Resource into the LiveData that reports whether the routine was created
 * for the current unit.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.liveDataOf
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.routine.PendingRoutine

internal object SollarixRepositoryCreateRoutine1 {
    internal fun createRoutineResult(res: Resource<PendingRoutine>): LiveData<Resource<Boolean>>  {
       // Without pending routine data, no create call is made: an ERROR Resource with false data
       // is returned, carrying over the original message and error code.
       return res.data?.let { pendingRoutine -> getSollarixCore().routineRepository.createRoutineForCurrentUnit(pendingRoutine) }
                ?: liveDataOf(Resource(Status.ERROR, false, res.message, res.errorCode))
    }
}
