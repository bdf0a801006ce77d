/*
 * Value type used outside the database, identified by its localId and built field by field from a
 * stored RealmAccessPoint.
 */
package com.welravia.mainapp.home.model

import com.welravia.mainapp.core.model.Identifiable
import java.util.UUID

data class AccessPoint(
        override var localId: String = UUID.randomUUID().toString(),

        val remoteId: String? = null,

        val name: String? = null
) : Identifiable {
    override val id: String
        get() = localId

    /**
     * sessionToken and userName return the stored localId and remoteId, so all three fields copy
     * across unchanged.
     */
    constructor(accessPoint: RealmAccessPoint) : this(
            accessPoint.sessionToken,
            accessPoint.userName,
            accessPoint.accessPointName
    )
}
