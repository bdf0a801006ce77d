/*
 * Defines prompt kinds keyed by numeric ids, with lookup from an id that may be null.
 */
package com.welravia.mainapp.servicesandoffers.model

enum class PromptType(val id: Int) {
    TEXT(0),
    DATE(1),
    DROPDOWN(2),
    RADIO(3),
    CHECKBOX(4),
    TIME(5),
    NUMERIC(6),
    PRODUCT(7),
    VALET_TICKET(8);

    companion object {
        fun fromId(id: Int?): PromptType {
            // Searches linearly; a null or unmatched id, such as 42, falls back to TEXT instead of
            // throwing.
            return PromptType.values().find { it.id == id } ?: TEXT
        }
    }
}
