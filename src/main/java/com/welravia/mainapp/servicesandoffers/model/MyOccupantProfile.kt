package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.Identifiable
import java.util.UUID

/**
 * The occupant's services profile for one building, as the screens see it. isActive is the
 * confirmed services waiver.
 */
class MyOccupantProfile(
    override val id: String,
    val buildingId: String?,
    var isActive: Boolean
) : Identifiable {

    constructor(profile: OccupantProfile) :
        this(profile.localId, profile.remoteId, profile.isServicesWaiverConfirmed)

    constructor(id: String) : this(id, null, false)

    constructor(buildingId: String?, isActive: Boolean) :
        this(UUID.randomUUID().toString(), buildingId, isActive)

    val isComplete: Boolean
        get() = Identifiable.IdValidator.isValid(this) && !buildingId.isNullOrBlank()
}
