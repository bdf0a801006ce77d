package com.sollarix.core.model.routine

import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

/**
 * A new instance is active and named "New routine", with no triggers or actions.
 */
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
    fun getDaysOfWeek(): String = daysOfWeekField

    fun getStartTime(): String? = startTimeField

    fun getEndTime(): String? = endTimeField

    fun getAllDay() = allDayField

    val triggers: List<PendingRoutineTrigger>
        get() = triggerList

    /**
     * Declared in the body, so equals, hashCode, copy and toString leave it out. A copy starts
     * with an empty list.
     */
    internal var featureTypeTriggers: List<PendingFeatureTypeTrigger> = listOf()

    val routineTriggerType: RoutineTriggerType?
        get() = routineTriggerTypeField

}
