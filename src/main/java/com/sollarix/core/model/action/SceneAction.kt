/*
 * Models one scene action as an immutable value filled from an ActionResponse; device, room, scene
 * and feature may be null.
 */
package com.sollarix.core.model.action

import com.sollarix.core.service.response.ActionResponse

data class SceneAction(
    val id: Long,
    val device: Long?,
    val room: Long?,
    val scene: Long?,
    val feature: Long?,
    val active: Boolean,
    val value: Float,
    val canDelete: Boolean,
) {

    /**
     * Reads scene rather than routine from the response; arguments are passed by position and must
     * follow the primary constructor's order.
     */
    constructor(actionResponse: ActionResponse) :
            this(
                actionResponse.id,
                actionResponse.device,
                actionResponse.room,
                actionResponse.scene,
                actionResponse.feature,
                actionResponse.active,
                actionResponse.value,
                actionResponse.canDelete
            )
}
