/*
 * Collects OData system query options and exposes the non-null ones as a map of request query
 * parameters.
 */
package com.welravia.mainapp.network

class ODataQueryOptions {

    var expand: String? = null
    private var select: String? = null
    var filter: String? = null
    private var orderBy: String? = null
    private var skip: String? = null
    private var stop: String? = null
    private var count: String? = null
    private var format: String? = null

    /**
     * Recomputed on each read and returned read-only; with only filter set to "a eq 1", the result
     * holds the single entry $filter to "a eq 1".
     */
    val queryParameters: Map<String, String>
        get() = mutableMapOf<String, String>().apply {
        // The backslash escapes the Kotlin template, so each key starts with a literal dollar
        // sign.
        expand?.also { put("\$expand", it) }
        select?.also { put("\$select", it) }
        filter?.also { put("\$filter", it) }
        orderBy?.also { put("\$orderBy", it) }
        skip?.also { put("\$skip", it) }
        stop?.also { put("\$stop", it) }
        count?.also { put("\$count", it) }
        format?.also { put("\$format", it) }
    }.toMap()
}
