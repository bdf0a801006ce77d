/*
 * Action value for a feature; scene and routine are both optional.
 */
package com.sollarix.core.service.request

data class CreateActionBody(
    val scene: Long? = null,
    val routine: Long? = null,
    val feature: Long,
    val value: Float,
)
