/*
 * Links an access option to a virtual key; the secondary constructor stores the response's id as
 * accessOptionId and takes the key id separately.
 */
package com.sollarix.core.model.accessoption

import com.sollarix.core.service.response.AccessOptionResponse

data class VirtualKeyAccessOption(val accessOptionId: Long,
                                  val virtualKeyId: Long,
                                  val name: String,
                                  val description: String,
                                  val buildingId: Long) {
    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore it; it starts
     * at 0.
     */
    var id: Long = 0L

    constructor(virtualKeyId: Long, accessOptionResponse: AccessOptionResponse) : this(
        accessOptionId = accessOptionResponse.id,
        virtualKeyId = virtualKeyId,
        name = accessOptionResponse.name,
        description = accessOptionResponse.description,
        buildingId = accessOptionResponse.buildingId)
}
