/*
 * Passes the caller's Realm to the shared repository and returns its service request form stream
 * unchanged.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.Flowable
import io.realm.Realm

internal object ServiceRequestFormsObservableFactory {

    fun createServiceRequestFormsObservable(realm: Realm): Flowable<List<ServiceForm>> {
        return ServicesAndOffersRepository.instance.queryServiceRequestForms(realm)
    }
}
