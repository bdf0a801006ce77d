/*
 * Streams a count of service request records that match the UnsyncedItemsFilter group or have a
 * note flagged isCreated, and emits again whenever those results change.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.RealmCountMapper
import com.welravia.mainapp.core.model.RealmLoadedFilter
import com.welravia.mainapp.core.model.UnsyncedItemsFilter
import com.welravia.mainapp.core.utils.group
import io.reactivex.Flowable
import io.realm.Realm

internal object UnsyncedServiceRequestsCount {

    fun countUnsyncedServiceRequests(realm: Realm): Flowable<Int> {
        val query = realm.where(ServiceRequest2::class.java)

        query.group(UnsyncedItemsFilter)
        // or() joins the filter group with the note condition, so a record that matches either one
        // is counted.
        query.or()
        query.beginGroup()
        query.equalTo("notes.isCreated", true)
        query.endGroup()

        return query
            .findAll()
            .asFlowable()
            .filter(RealmLoadedFilter)
            .map(RealmCountMapper)
    }
}
