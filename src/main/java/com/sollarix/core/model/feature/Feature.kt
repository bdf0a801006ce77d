/*
 * Models a feature whose fields are mostly nullable, copied unchanged from a FeatureResponse.
 */
package com.sollarix.core.model.feature

import com.sollarix.core.service.response.FeatureResponse

data class Feature(
    val id: Long,
    val physical: Long?,
    val device: Long?,
    val value: Float?,
    val values: String?,
    val featureTypeName: String?,
    val eventTypeName: String?,
    val featureTypeSettable: Boolean?,
    val isLight: Boolean
) {
    /**
     * Arguments are positional, so swapping same-typed neighbours such as physical and device
     * would still compile but mix up data.
     */
    constructor(response: FeatureResponse): this(
        response.id,
        response.physical,
        response.device,
        response.value,
        response.values,
        response.featureTypeName,
        response.eventTypeName,
        response.featureTypeSettable,
        response.isLight,
    )
}
