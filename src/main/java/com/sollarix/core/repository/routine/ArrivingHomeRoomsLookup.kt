/*
 * Turns a unit-id resource into the LiveData that will carry the arriving-home routine, and is the
 * first stage of a chain that goes on through ArrivingHomeRoomsMapper and
 * ArrivingHomeTriggersTask. On the first successful id it sets the shared flag and switch-maps the
 * unit's room list through a new mapper. Later ids, loading states and null data return the result
 * LiveData unchanged, and errors are written to it with the routine attached.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.routine.PendingRoutine

import kotlin.jvm.internal.Ref

internal class ArrivingHomeRoomsLookup(val routineRepository: RoutineRepositoryImpl,
                                       val resultLiveData: MutableLiveData<Resource<PendingRoutine>>,
                                       val routine: PendingRoutine,
                                       private val ref: Ref.BooleanRef)
    : Function<Resource<Long>, LiveData<Resource<PendingRoutine>>> {

    override fun apply(resource: Resource<Long>): LiveData<Resource<PendingRoutine>> {
        val unitId = resource.data
        if (resource.status == Status.SUCCESS && unitId != null) {
            // Once the flag is set, a room query is already running, so returning the result here
            // keeps a second query from starting.
            if (ref.element) {
                return resultLiveData
            } else {
                ref.element = true

                // The mapper gets its own flag, starting false, so its room handling runs once no
                // matter how this lookup's flag changes.
                val mapper = ArrivingHomeRoomsMapper(this, Ref.BooleanRef().apply { element = false })
                val rooms = routineRepository.roomRepository.getUnorderedRoomsForUnit(unitId, true)

                return Transformations.switchMap(rooms, mapper::apply)
            }
        } else if (resource.status == Status.ERROR) {
            val errorCode = resource.errorCode
            // setValue must run on the main thread, where switchMap calls this function. A missing
            // error code falls back to UNKNOWN_ERROR_CODE.
            resultLiveData.setValue(Resource.error<PendingRoutine>(resource.message, routine,
                    errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
        }
        return resultLiveData
    }
}
