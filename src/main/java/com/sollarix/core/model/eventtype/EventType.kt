/*
 * Holds an event type's name, units and value range, copied from an EventTypeResponse.
 */
package com.sollarix.core.model.eventtype

import com.sollarix.core.service.response.EventTypeResponse

/**
 * A model object representing Event Type
 */
data class EventType(
    val id: Long,
    val name: String,
    val units: String,
    val minValue: Float,
    val maxValue: Float
) {
    /**
     * Arguments are positional, so their order must match the primary constructor's parameters.
     */
    constructor(eventTypeResponse: EventTypeResponse): this(
        eventTypeResponse.id,
        eventTypeResponse.name,
        eventTypeResponse.units,
        eventTypeResponse.minValue,
        eventTypeResponse.maxValue
    )
}
