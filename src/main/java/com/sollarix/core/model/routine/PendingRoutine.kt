/*
 * Holds a routine that has not been saved yet, with defaults for a blank routine. Schedule and
 * trigger data live in internal backing fields that are also constructor parameters, so the data
 * class's equals, hashCode and copy include them. The public properties let outside code read
 * these values, while writes stay inside the module.
 */
package com.sollarix.core.model.routine

import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

data class PendingRoutine(
        var name: String = "New routine",
        var description: String? = null,
        var active: Boolean = true,
        internal var daysOfWeekField: String = "0000000",
        internal var startTimeField: String? = null,
        internal var endTimeField: String? = null,
        internal var allDayField: Boolean = false,
        internal var triggerList: List<PendingRoutineTrigger> = listOf(),
        var actions: List<PendingRoutineAction> = listOf(),
        var sendEmailNotification: Boolean = false,
        var sendPushNotification: Boolean = false,
        var sceneActionId: Long? = null,
        internal var routineTriggerTypeField: RoutineTriggerType? = null
) {
    // Schedule and trigger fields are writable only inside the module; outside callers read them here.
    var daysOfWeek: String
        get() = daysOfWeekField
        internal set(value) { daysOfWeekField = value }

    var startTime: String?
        get() = startTimeField
        internal set(value) { startTimeField = value }

    var endTime: String?
        get() = endTimeField
        internal set(value) { endTimeField = value }

    /**
     * All-day has no property wrapper, so outside code reads it only through this getter, and only
     * module code can change allDayField.
     */
    fun getAllDay() = allDayField

    var triggers: List<PendingRoutineTrigger>
        get() = triggerList
        internal set(value) { triggerList = value }

    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    internal var featureTypeTriggers: List<PendingFeatureTypeTrigger> = listOf()

    var routineTriggerType: RoutineTriggerType?
        get() = routineTriggerTypeField
        internal set(value) { routineTriggerTypeField = value }

}
