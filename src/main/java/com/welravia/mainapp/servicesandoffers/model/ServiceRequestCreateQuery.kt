package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm
import io.realm.RealmQuery

internal object ServiceRequestCreateQuery {

    /**
     * Selects the requests stored here that the server does not have yet.
     */
    fun queryCreatedServiceRequests(realm: Realm): RealmQuery<ServiceRequest2> =
        realm.where(ServiceRequest2::class.java).equalTo("isCreated", true)
}
