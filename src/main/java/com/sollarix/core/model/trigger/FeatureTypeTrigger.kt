/*
 * Holds a trigger on a feature-type category for a routine, with a float value, a boolean
 * condition and an operator string; it can be built directly or from a FeatureTypeTriggerResponse.
 */
package com.sollarix.core.model.trigger

import com.sollarix.core.service.response.FeatureTypeTriggerResponse

data class FeatureTypeTrigger(
    val id: Long,
    val routine: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String
) {
    /**
     * Copies each response field straight across in declaration order, with no conversion or
     * checks.
     */
    constructor(featureTypeTriggerResponse: FeatureTypeTriggerResponse) : this(
        featureTypeTriggerResponse.id,
        featureTypeTriggerResponse.routine,
        featureTypeTriggerResponse.featureTypeCategory,
        featureTypeTriggerResponse.value,
        featureTypeTriggerResponse.condition,
        featureTypeTriggerResponse.operator
    )
}
