/*
 * Second switchMap step of the leaving-home flow. It receives the unit's rooms with their devices
 * and, on the first successful non-null list, hands them to LeavingHomeRoutineTask on the disk
 * executor. An error status writes the rooms message as an error that carries the pending routine.
 * Every outcome is reported on the parent's liveData, which is returned each time.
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

internal class RoomsLoadMapper(
    val parent: UnitIdRoomsMapper,
    private val started: Ref.BooleanRef
) : Function<Resource<List<RoomWithDevices>>, LiveData<Resource<PendingRoutine>>> {
    override fun apply(
        rooms: Resource<List<RoomWithDevices>>
    ): LiveData<Resource<PendingRoutine>> {
        // Once the task is queued, further room emissions are ignored, so each mapper builds the
        // routine only once.
        if (started.element) {
            return parent.liveData
        }
        val roomsWithDevices = rooms.data
        if (rooms.status == Status.SUCCESS && null != roomsWithDevices) {
            started.element = true
            parent.repository.executorProvider
                .diskIO().execute(
                    LeavingHomeRoutineTask(
                        this,
                        roomsWithDevices
                    )
                )
        } else if (rooms.status == Status.ERROR) {
            parent.liveData.setValue(
                Resource.error(
                    rooms.message,
                    parent.routine,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
        }
        return parent.liveData
    }
}
