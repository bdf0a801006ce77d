/*
 * First switchMap step of the leaving-home flow. Given the unit id resource, it loads the unit's
 * rooms through getUnorderedRoomsForUnit and chains into RoomsLoadMapper, which queues
 * LeavingHomeRoutineTask. The later steps read this mapper's public fields and post the built
 * routine, or an error, on the same liveData.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.routine.PendingRoutine
import kotlin.jvm.internal.Ref

internal class UnitIdRoomsMapper(
    val repository: RoutineRepositoryImpl,
    val liveData: MediatorLiveData<Resource<PendingRoutine>>,
    val routine: PendingRoutine,
    private val started: Ref.BooleanRef
) : Function<Resource<Long>, LiveData<Resource<PendingRoutine>>> {
    override fun apply(unitId: Resource<Long>): LiveData<Resource<PendingRoutine>> {
        val id = unitId.data
        return if (unitId.status == Status.SUCCESS && null != id) {
            // The started ref allows one rooms query per mapper, so later successful ids return
            // liveData without a new query.
            if (started.element) {
                return liveData
            }
            started.element = true
            // Each RoomsLoadMapper gets its own new ref, which guards the rooms step separately
            // from this one.
            Transformations.switchMap(
                repository.roomRepository
                    .getUnorderedRoomsForUnit(id, true),
                RoomsLoadMapper(this, Ref.BooleanRef())
            )
        } else {
            if (unitId.status == Status.ERROR) {
                // Unlike the later steps, this error keeps the error code of the unit id resource
                // and uses the unknown code only when that code is null.
                liveData.setValue(
                    Resource.error(
                        unitId.message,
                        routine,
                        unitId.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            liveData
        }
    }
}
