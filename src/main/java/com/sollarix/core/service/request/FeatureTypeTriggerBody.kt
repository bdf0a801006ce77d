/*
 * Carries a routine id, category, threshold value, condition flag and operator; all properties are
 * private, so callers can only construct it.
 */
package com.sollarix.core.service.request

data class FeatureTypeTriggerBody(
    private val routine: Long,
    private val featureTypeCategory: String,
    private val value: Float,
    private val condition: Boolean,
    private val operator: String,
)
