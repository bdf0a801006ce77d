/*
 * Holds a device-feature trigger with its id and its device, room, routine and feature ids, plus a
 * category, value, condition and operator; it can be built directly or from a TriggerResponse.
 */
package com.sollarix.core.model.trigger

import com.sollarix.core.service.response.TriggerResponse

data class RoutineTrigger(
    val id: Long,
    val device: Long,
    val room: Long,
    val routine: Long,
    val feature: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String
) {
    /**
     * Maps each TriggerResponse field one-to-one in declaration order, with no conversion or
     * validation.
     */
    constructor(triggerResponse: TriggerResponse) : this(
        triggerResponse.id,
        triggerResponse.device,
        triggerResponse.room,
        triggerResponse.routine,
        triggerResponse.feature,
        triggerResponse.featureTypeCategory,
        triggerResponse.value,
        triggerResponse.condition,
        triggerResponse.operator
    )
}
