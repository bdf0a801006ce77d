/*
 * Immutable record pairing a routine id with a feature-type category, a float value, a boolean
 * condition and an operator string.
 */
package com.sollarix.core.service.response

data class FeatureTypeTriggerResponse(
    val id: Long,
    val routine: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String,
)
