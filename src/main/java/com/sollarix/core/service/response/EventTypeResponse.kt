/*
 * Immutable holder for an event type's name, units and min/max value bounds.
 */
package com.sollarix.core.service.response

data class EventTypeResponse(
        val id: Long,
        val name: String,
        val units: String,
        val minValue: Float,
        val maxValue: Float)
