/*
 * Builds a SollarixRoutine from a positional array that holds a scenes result and a routine
 * Resource, adding the routine's trigger, its matching scene and per-device action items.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.action.RoutineAction
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions

internal object SollarixRepositoryGetRoutine4 {
    internal fun buildRoutineDetails(data: Array<Any?>): SollarixRoutine? {
        // Index 1 must hold the scenes result and index 2 the routine Resource; null routine data
        // makes the whole result null.
        val scenesResult = data[1] as? SollarixResult<*>
        val scenes = scenesResult?.data as List<SollarixScene>?
        val routineResource = data[2] as? Resource<*>

        return (routineResource?.data as RoutineWithTriggersAndActions?)?.let { routineWithActions ->
            val routine = routineWithActions.routine
            // Actions are grouped by device in first-seen order. Devices absent from the
            // devicesWithFeatures cache are dropped, so that cache must already be filled.
            val items = routineWithActions.actions
                .groupByTo(LinkedHashMap(), RoutineAction::device)
                .mapNotNull { (deviceId, actions) ->
                    SollarixRepository.devicesWithFeatures[deviceId]?.let { deviceWithFeatures ->
                        SollarixMapper.toIotaItem(deviceWithFeatures, actions)
                    }
                }

            // Missing scenes or no id match leave the scene null.
            SollarixRoutine(routine,
                triggerOf(routine),
                scenes?.find { scene -> scene.id == routine.sceneActionId?.toLong() },
                items.toMutableList())
        }
    }
}
