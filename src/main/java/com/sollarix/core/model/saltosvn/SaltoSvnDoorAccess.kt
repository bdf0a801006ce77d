/*
 * Holds a door's external id and name, copied field by field from a SaltoSvnDoorAccessResponse by
 * the secondary constructor.
 */
package com.sollarix.core.model.saltosvn

import com.sollarix.core.service.response.SaltoSvnDoorAccessResponse

data class SaltoSvnDoorAccess(
    val extDoorId: String,
    val name: String,
) {
    constructor(saltoSvnDoorAccessResponse: SaltoSvnDoorAccessResponse) : this(
        extDoorId = saltoSvnDoorAccessResponse.extDoorId,
        name = saltoSvnDoorAccessResponse.name,
    )
}
