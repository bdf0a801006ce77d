/*
 * Holds a single optional isLight flag, null unless set.
 */
package com.sollarix.core.service.request

data class FeatureBody(
    private val isLight: Boolean? = null
)
