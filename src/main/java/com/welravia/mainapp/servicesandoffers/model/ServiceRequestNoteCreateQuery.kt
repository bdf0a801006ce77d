package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm
import io.realm.RealmQuery

internal object ServiceRequestNoteCreateQuery {

    /**
     * Selects the notes written here that the server does not have yet and whose request it
     * already has.
     */
    fun queryCreatedNotes(realm: Realm): RealmQuery<ServiceRequestNote2> =
        realm.where(ServiceRequestNote2::class.java)
            .equalTo("isCreated", true)
            .isNotNull("serviceRequestId")
}
