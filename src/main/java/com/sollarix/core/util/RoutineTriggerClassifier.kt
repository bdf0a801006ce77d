package com.sollarix.core.util

import com.sollarix.core.model.feature.FeatureKt
import com.sollarix.core.model.trigger.RoutineTriggerType
import com.sollarix.core.service.response.RoutineResponse

/**
 * Tells a routine's trigger type from the triggers it holds, as the routine repository builds them:
 * any-motion / any-door feature-type triggers, one device trigger plus motion for arriving home,
 * two device triggers (entryway switch and door) for leaving home, one for device-controlled, and
 * none with a start time for a scheduled routine.
 */
object RoutineTriggerClassifier {
    fun resolveTriggerType(routine: RoutineResponse): RoutineTriggerType {
        val categories = routine.featureTypeTriggers.map { it.featureTypeCategory }.toSet()
        val motion = FeatureKt.FEATURE_TYPE_CATEGORY_MOTION
        val door = FeatureKt.FEATURE_TYPE_CATEGORY_DOOR_STATE
        val deviceTriggers = routine.featureTriggers.size
        return when {
            categories == setOf(door, motion) && deviceTriggers == 0 -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_AND_ANY_MOTION
            categories == setOf(motion) && deviceTriggers == 1 -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME
            categories == setOf(motion) && deviceTriggers == 0 -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED
            categories == setOf(door) && deviceTriggers == 0 -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED
            categories.isEmpty() && deviceTriggers == 2 -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME
            categories.isEmpty() && deviceTriggers == 1 -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED
            categories.isEmpty() && deviceTriggers == 0 && routine.startTime != null -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED
            else -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEGACY
        }
    }
}
