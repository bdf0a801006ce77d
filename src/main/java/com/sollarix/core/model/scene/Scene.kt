/*
 * Builds a Scene from a SceneResponse, copying fields directly and reducing the routine list to a
 * flag.
 */
package com.sollarix.core.model.scene

import com.sollarix.core.service.response.SceneResponse

data class Scene(
    val id: Long,
    val unit: Long?,
    val name: String,
    val backgroundPhoto: String?,
    val isInARoutine: Boolean,
) {
    constructor(sceneResponse: SceneResponse) : this(
        id = sceneResponse.id,
        unit = sceneResponse.unit,
        name = sceneResponse.name,
        backgroundPhoto = sceneResponse.backgroundPhoto,
        isInARoutine = sceneResponse.unitRoutines?.isNotEmpty() ?: false,
    )
}
