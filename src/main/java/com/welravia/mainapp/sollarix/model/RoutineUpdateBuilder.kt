/*
 * Brings a stored routine in line with a requested SollarixRoutine and returns live data saying
 * whether all the resulting writes succeeded. Device actions are compared with the stored ones:
 * new or changed actions are saved as pending and submitted, and unmatched stored actions are
 * removed. Scene, time window, and name or description are written only when they differ, while
 * the trigger type is written for four trigger kinds. The live data of each write is combined and
 * folded through CombineSuccessFlags.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import com.welravia.mainapp.core.utils.combineLatestLiveData
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.utils.liveDataOf
import com.welravia.mainapp.core.utils.map
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions
import com.sollarix.core.model.trigger.RoutineTriggerType

/**
 * [RoutineUpdateBuilder] creates the live data object that represents the sollarix routine update for
 * the sollarix lib
 */
internal class RoutineUpdateBuilder(val sollarixRoutine: SollarixRoutine) :
        (Resource<RoutineWithTriggersAndActions>) -> LiveData<Resource<Boolean>> {

    /**
     * Delegates so the builder can be used as a function value.
     */
    override fun invoke(resource: Resource<RoutineWithTriggersAndActions>) =
            buildRoutineUpdate(resource)

    /**
     * The repository writes start during this call, not when the returned live data is observed.
     */
    internal fun buildRoutineUpdate(resource: Resource<RoutineWithTriggersAndActions>):
            LiveData<Resource<Boolean>> {
        // With no payload or no routine, nothing is written, and the error keeps the incoming
        // message and error code.
        val rwa = resource.data
                ?: return liveDataOf(
                        Resource(Status.ERROR, false, resource.message, resource.errorCode))
        val routine = rwa.routine ?: return liveDataOf(
                        Resource(Status.ERROR, false, resource.message, resource.errorCode))
        // This list is mutable because matched entries are removed below, so what remains are
        // stored actions no longer requested. It is null when there is no action list.
        var currentActions = resource.data?.actions?.toMutableList()
        val actionUpdates = mutableListOf<PendingRoutineAction>()
        // An accessory whose device is not in devicesWithFeatures produces no actions, so its
        // stored actions stay unmatched and are removed below.
        sollarixRoutine.accessories.forEach { accessory ->
            SollarixRepository.devicesWithFeatures[accessory.id]
                    ?.let { dwf ->
                        SollarixMapper.toPendingRoutineActions(accessory, dwf, sollarixRoutine.id,
                                currentActions ?: emptyList())
                    }
                    ?.forEach { action ->
                        val currentActionId = action.actionId?.toLong()
                        // Actions without an id, or without current actions to match, count as updates
                        currentActionId?.let { actionId ->
                            val currentAction = currentActions?.find { it.id == actionId }

                            // A requested action counts as an update if its id matches no stored
                            // action or its value differs. For example, stored id 7 with value 50
                            // against requested id 7 with value 80 is added.
                            if (currentAction == null || currentAction.value != action.value) {
                                actionUpdates.add(action)
                            }

                            // Removing the matched stored action marks it as kept. A null match
                            // leaves the list unchanged.
                            currentActions?.remove(currentAction)
                        } ?: actionUpdates.add(action)
                    }
        }

        // Each leftover stored action is deleted, together with the pending actions for its device
        // in this routine. A null device is passed as -1.
        currentActions?.letIfNotEmpty { actions ->
            actions.forEach { action ->
                val deviceId = action.device ?: -1
                getSollarixCore().actionRepository
                        .removeActionForDeviceInRoutine(action.id, deviceId,
                                sollarixRoutine.id)
                getSollarixCore().actionRepository.removePendingActionsForDeviceInRoutine(
                        deviceId, sollarixRoutine.id)
            }
        }

        // The update list is saved as pending actions only when it is non-empty.
        actionUpdates.letIfNotEmpty(SavePendingRoutineActions)

        // Actions are submitted only when something was saved or removed.
        val actionsSubmitController = if (actionUpdates.isNotEmpty() ||
                !currentActions.isNullOrEmpty()) {
            getSollarixCore().actionRepository.submitPendingRoutineActionsForRoutine(routine.id)
        } else {
            null
        }

        // The trigger type is chosen by trigger class and written without comparing it to the
        // stored type. Time-of-day and other triggers cause no write.
        val triggerUpdateController =
                when (sollarixRoutine.trigger) {
                    is TimeRangeTrigger, is MotionTrigger, is ArriveHomeTrigger, is TimeTrigger -> {
                        val triggerType = when(sollarixRoutine.trigger) {
                            is TimeRangeTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED
                            is MotionTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED
                            is ArriveHomeTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME
                            is TimeTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME
                            else -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED
                        }
                        getSollarixCore().routineRepository.setRoutineTriggerTypeForRoutine(routine.id,
                                triggerType)
                    }
                    is TimeOfDayTrigger -> null
                    else -> null
                }

        // A cleared scene is written as -1.
        val sceneUpdateController = if (routine.sceneActionId != sollarixRoutine.scene?.id) {
                    getSollarixCore().routineRepository
                            .setSceneAsRoutineAction(routine.id, sollarixRoutine.scene?.id ?: -1)
                } else {
                    null
                }

        // Only TimeBasedTrigger subtypes are compared here. The write uses defaults that the
        // comparison does not, so stored days "1111111" against null days still differ and
        // "1111111" is written again.
        val timeUpdateController = (sollarixRoutine.trigger as? TimeBasedTrigger)
                ?.takeIf { trigger ->
                    routine.daysOfWeek != trigger.daysOfWeek?.toBinaryString() ||
                            routine.allDay != trigger.allDay ||
                            routine.startTime != trigger.startTime?.formatTime() ||
                            routine.endTime != trigger.endTime?.formatTime()
                }?.let { trigger ->
                    getSollarixCore().routineRepository.updateTimeOfDayForRoutine(routine.id,
                            trigger.daysOfWeek?.toBinaryString() ?: "1111111",
                            trigger.allDay ?: false, trigger.startTime?.formatTime(),
                            trigger.endTime?.formatTime())
                }

        // The name and description are written together when either one differs.
        val nameUpdateController =
                if (routine.name != sollarixRoutine.name ||
                        routine.description != sollarixRoutine.description) {
                    getSollarixCore().routineRepository
                            .updateNameAndDescriptionForRoutine(routine.id, sollarixRoutine.name,
                                    sollarixRoutine.description)
                } else {
                    null
                }

        // The argument order must match the casts in CombineSuccessFlags: a Boolean first, then
        // four resources. Each skipped step supplies a constant success, so the result is SUCCESS
        // only when every write that ran succeeded.
        return combineLatestLiveData(
                actionsSubmitController ?: liveDataOf(true),
                triggerUpdateController ?: liveDataOf(Resource(Status.SUCCESS, -1L, null, null)),
                sceneUpdateController ?: liveDataOf(Resource(Status.SUCCESS, true, null, null)),
                timeUpdateController ?: liveDataOf(Resource(Status.SUCCESS, -1L, null, null)),
                nameUpdateController ?: liveDataOf(Resource(Status.SUCCESS, -1L, null, null))
        ).map(CombineSuccessFlags)
    }
}
