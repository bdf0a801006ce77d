/*
 * Performs the blocking server calls for one pending trigger on the network executor and shares
 * state with the PendingTriggerDeviceMapper that queued it. Progress is tracked in the parent's
 * triggersFailed ref, which this run both reads and writes. Each return path below posts one
 * Resource on the parent's liveData: success with the routine id, or an error that carries it.
 */
package com.sollarix.core.repository.routine

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.service.request.CreateTriggerBody
import com.sollarix.core.service.request.RoutineBody
import com.sollarix.core.service.response.RoutineResponse
import timber.log.Timber

// Deletes the routine's existing triggers, then updates the routine and creates the pending trigger.
internal class TriggerSyncRunnable(
    private val parent: PendingTriggerDeviceMapper,
    private val device: DeviceWithFeatures,
) : Runnable {
    override fun run() {
        // deleteFailed is local to this run, so a later successful delete cannot clear a failure
        // seen earlier in the same loop.
        var deleteFailed = false
        // If findByRoutine returns null the loop is skipped, and triggersFailed keeps whatever
        // value it had before this run.
        parent.repository.routineTriggerDao
            .findByRoutine(parent.routineId)
            ?.forEach { routineTrigger ->
                val deleteResponse =
                    try {
                        // execute() is the blocking Retrofit call, so this code must stay off the
                        // main thread. A thrown exception is logged and counts as a failed delete.
                        parent.repository.triggerService
                            .deleteFeatureTrigger(routineTrigger.id)
                            .execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error deleting routine trigger: ")
                        null
                    }
                // Every delete updates the flag. After the loop it is true if any trigger's
                // delete failed during this run.
                if (null == deleteResponse || !deleteResponse.isSuccessful) {
                    deleteFailed = true
                    parent.triggersFailed.element = true
                } else {
                    // For example, if the first delete fails and the second succeeds, deleteFailed
                    // becomes true and is copied back, so the flag stays true.
                    parent.triggersFailed.element = deleteFailed
                    // The local row is removed only after the server confirms the delete, so a
                    // trigger whose delete failed stays stored locally.
                    parent.repository.routineTriggerDao.deleteById(
                        routineTrigger.id
                    )
                }
            }
        // The pending trigger deletions are cleared with an empty list only when no failure is
        // flagged. Otherwise the error is posted and the routine is neither updated nor given a
        // new trigger.
        if (!parent.triggersFailed.element) {
            parent.repository.triggerRepositoryPendingRoutineTriggerDeletionsLiveData
                .postValue(emptyList())
        } else {
            parent.liveData.postValue(
                Resource.error(
                    "Error deleting routine triggers, please try again.",
                    parent.routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
            return
        }
        // anyTrigger is sent as true only when the trigger device has a motion sensor feature, so
        // a device without one sends false.
        val motionTrigger = device.findMotionSensorFeature() != null
        val updateResponse =
            try {
                parent.repository.unitService
                    .updateRoutineAsync(
                        parent.routineId,
                        RoutineBody(
                            anyTrigger = motionTrigger
                        )
                    )
                    .execute()
            } catch (e: Exception) {
                Timber.e(e, "Error setting any trigger for boolean: ")
                // If the update throws, the exception message becomes the error text and no
                // trigger is created.
                parent.liveData.postValue(
                    Resource.error(
                        e.message,
                        parent.routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return
            }
        val updatedRoutine = updateResponse.body()
        if (updateResponse.isSuccessful && null != updatedRoutine) {
            val createResponse =
                try {
                    parent.repository.triggerService
                        .createFeatureTrigger(
                            CreateTriggerBody(
                                parent.pendingTrigger.deviceId,
                                parent.routineId,
                                parent.pendingTrigger.featureId,
                                parent.pendingTrigger.value,
                                parent.pendingTrigger.condition,
                                parent.pendingTrigger.operator
                            )
                        )
                        .execute()
                } catch (e: Exception) {
                    Timber.e(e, "Error creating routine trigger: ")
                    parent.triggersFailed.element = true
                    // A thrown create sets the flag, posts an error and ends the run at this point.
                    parent.liveData.postValue(
                        Resource.error(
                            "Error creating new trigger.",
                            parent.routineId,
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    )
                    return
                }
            val createdTrigger = createResponse.body()
            // A failure recorded earlier is never cleared here. Otherwise the flag follows the
            // create response, so an HTTP error sets it.
            if (!parent.triggersFailed.element) {
                parent.triggersFailed.element = !createResponse.isSuccessful
            }
            // The stored response copies the updated routine but uses the newly created trigger as
            // its only trigger.
            if (createResponse.isSuccessful && null != createdTrigger) {
                parent.repository.storeRoutineResponse(
                    RoutineResponse(
                        updatedRoutine.id,
                        updatedRoutine.unit,
                        updatedRoutine.name,
                        updatedRoutine.description,
                        updatedRoutine.active,
                        updatedRoutine.anyTrigger,
                        updatedRoutine.daysOfWeek,
                        updatedRoutine.startTime,
                        updatedRoutine.endTime,
                        updatedRoutine.email,
                        updatedRoutine.notify,
                        listOf(createdTrigger),
                        updatedRoutine.featureActions,
                        updatedRoutine.featureTypeTriggers,
                        updatedRoutine.allDay,
                        updatedRoutine.scenes
                    )
                )
            }
            // A successful create with a null body leaves the flag false and posts success without
            // storing anything.
            val syncEvent =
                if (!parent.triggersFailed.element) {
                    Resource.success(parent.routineId)
                } else {
                    Resource.error(
                        "Error creating new trigger.",
                        parent.routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
            parent.liveData.postValue(syncEvent)
        } else {
            // A failed update, or a successful one with a null body, ends here. Retrofit's
            // errorBody is null for a successful response, so the null-body case posts "Unknown
            // error."
            val errorMessage = updateResponse.errorBody()?.string() ?: "Unknown error."
            Timber.e("Error setting any trigger for boolean: $errorMessage")
            parent.liveData.postValue(
                Resource.error(
                    errorMessage,
                    parent.routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
        }
    }
}
