/*
 * This switchMap function waits for a device's details and then starts syncing one pending trigger
 * for a routine. Its public fields are shared with TriggerSyncRunnable, which reads the
 * repository, routine id, pending trigger and triggersFailed flag and posts its result on
 * liveData. The started ref makes the sync start at most once, even if the device source emits
 * success again.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import kotlin.jvm.internal.Ref

internal class PendingTriggerDeviceMapper(
    val repository: RoutineRepositoryImpl,
    val liveData: MediatorLiveData<Resource<Long>>,
    val routineId: Long,
    private val started: Ref.BooleanRef,
    val triggersFailed: Ref.BooleanRef,
    val pendingTrigger: PendingRoutineTrigger
) : Function<Resource<DeviceWithFeatures>, LiveData<Resource<Long>>> {
    override fun apply(resource: Resource<DeviceWithFeatures>): LiveData<Resource<Long>> {
        val device = resource.data
        if (resource.status == Status.SUCCESS && null != device) {
            // Later successful emissions return the same liveData and do not queue a second sync.
            if (started.element) {
                return liveData
            } else {
                started.element = true
            }
            // The blocking server calls run on the networkIO executor, off the main thread on
            // which switchMap calls apply.
            repository.executorProvider.networkIO()
                .execute(TriggerSyncRunnable(this, device))
        } else if (resource.status == Status.ERROR) {
            liveData.setValue(
                Resource.error(
                    "Could not retrieve device information for pending trigger device.",
                    routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
        }
        // A loading status, or success with null data, falls through here and leaves the liveData
        // value unchanged.
        return liveData
    }
}
