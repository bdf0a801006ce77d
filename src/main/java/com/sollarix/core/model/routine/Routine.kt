/*
 * Holds one routine's schedule, notification flags and trigger type as an immutable value, and can
 * build one from a RoutineResponse. The response fields are copied one to one, except that two
 * values are derived: the scene action id and the trigger type.
 */
package com.sollarix.core.model.routine

import com.sollarix.core.model.trigger.RoutineTriggerType
import com.sollarix.core.service.response.RoutineResponse
import com.sollarix.core.util.RoutineTriggerClassifier

data class Routine(
    val id: Long,
    val unit: Long?,
    val name: String,
    val description: String?,
    val active: Boolean,
    val anyTrigger: Boolean,
    val daysOfWeek: String,
    val startTime: String?,
    val endTime: String?,
    val email: Boolean,
    val notify: Boolean,
    val allDay: Boolean,
    val sceneActionId: Long?,
    val routineTriggerType: RoutineTriggerType
) {

    /**
     * sceneActionId takes only the first scene's id: scenes with ids [7, 9] give 7, and an empty
     * list gives null. RoutineTriggerClassifier decides the trigger type from the whole response.
     */
    constructor(
        routineResponse: RoutineResponse
    ) : this(
        id = routineResponse.id,
        unit = routineResponse.unit,
        name = routineResponse.name,
        description = routineResponse.description,
        active = routineResponse.active,
        anyTrigger = routineResponse.anyTrigger,
        daysOfWeek = routineResponse.daysOfWeek,
        startTime = routineResponse.startTime,
        endTime = routineResponse.endTime,
        email = routineResponse.email,
        notify = routineResponse.notify,
        allDay = routineResponse.allDay,
        sceneActionId = if (routineResponse.scenes.isNotEmpty()) routineResponse.scenes.first().id else null,
        routineTriggerType = RoutineTriggerClassifier.resolveTriggerType(routineResponse)
    )
}
