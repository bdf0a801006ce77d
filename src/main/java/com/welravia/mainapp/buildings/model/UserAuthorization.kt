package com.welravia.mainapp.buildings.model

import com.welravia.mainapp.unitlookup.model.Occupant2
import io.realm.RealmList
import io.realm.RealmObject
import java.util.UUID

/**
 * The old API's answer to a login: the buildings the account may enter and, for a resident, the occupant.
 * Realm keeps it ("BLUserAuthorizationOld").
 */
open class UserAuthorization(
    var localId: String = UUID.randomUUID().toString(),
    var authorizedBuildings: RealmList<BuildingOld>? = null,
    var occupant: Occupant2? = null
) : RealmObject() {

    /** Set up once the account has at least one building. */
    val isSetupComplete: Boolean
        get() = !authorizedBuildings.isNullOrEmpty()
}
