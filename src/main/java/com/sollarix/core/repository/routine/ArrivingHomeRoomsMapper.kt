/*
 * Second stage of the arriving-home chain. It maps each room-list resource to the routine result
 * and hands the first successful list to a disk-IO task that builds the triggers. Its own flag
 * then makes later room emissions return the result with nothing rerun, while errors are written
 * at once.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.routine.PendingRoutine

import kotlin.jvm.internal.Ref

internal class ArrivingHomeRoomsMapper(val lookup: ArrivingHomeRoomsLookup,
                                       private val ref: Ref.BooleanRef)
    : Function<Resource<out List<RoomWithDevices>>, LiveData<Resource<PendingRoutine>>> {

    override fun apply(resource: Resource<out List<RoomWithDevices>>): LiveData<Resource<PendingRoutine>> {
        // The flag is set only after a successful list, so errors that arrive before it can still
        // be reported.
        if (ref.element) return lookup.resultLiveData

        val rooms = resource.data
        if (resource.status == Status.SUCCESS && rooms != null){
            ref.element = true
            // The task receives this mapper, which lets it reach the lookup's repository, routine
            // and result LiveData.
            lookup.routineRepository.executorProvider.diskIO()
                    .execute(ArrivingHomeTriggersTask(this, rooms))
        } else if (resource.status == Status.ERROR) {
            val errorCode = resource.errorCode
            lookup.resultLiveData.setValue(Resource.error<PendingRoutine>(resource.message,
                    lookup.routine, errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))

        }

        // Loading emissions and successful null lists fall through here and leave the result
        // unchanged.
        return lookup.resultLiveData
    }
}
