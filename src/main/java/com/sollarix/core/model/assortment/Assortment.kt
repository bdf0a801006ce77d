/*
 * Holds a tree of orderings: each node keeps sorted ids for one entity type under an optional
 * parent, plus child nodes.
 */
package com.sollarix.core.model.assortment

import com.sollarix.core.service.response.AssortmentResponse

data class Assortment(
    val parentId: String?,
    val parentType: String?,
    val entityType: String,
    val sortedIds: List<String>,
    val children: List<Assortment>?,
    val tableId: Long = 0,
) {

    constructor(assortmentResponse: AssortmentResponse) : this(
        assortmentResponse.parentId,
        assortmentResponse.parentType,
        assortmentResponse.entityType,
        assortmentResponse.sortedIds,
        assortmentResponse.children?.map {
            // Converts each child the same way, recursively; tableId is left at 0 and null
            // children stay null.
            Assortment(it)
        }
    )
}
