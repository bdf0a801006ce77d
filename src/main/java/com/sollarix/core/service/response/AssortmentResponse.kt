/*
 * Gives sorted ids for one entity type under an optional typed parent, nesting further child
 * orderings of the same shape.
 */
package com.sollarix.core.service.response

data class AssortmentResponse(
    val parentId: String?,
    val parentType: String?,
    val entityType: String,
    val sortedIds: List<String>,
    val children: List<AssortmentResponse>?
)
