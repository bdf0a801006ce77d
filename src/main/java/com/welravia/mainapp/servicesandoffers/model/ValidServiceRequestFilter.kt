/*
 * Lets a service request result set through only once Realm reports that it is loaded.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Predicate
import io.realm.RealmResults

internal object ValidServiceRequestFilter : Predicate<RealmResults<ServiceRequest2>> {

    override fun test(it: RealmResults<ServiceRequest2>): Boolean {
        return it.isLoaded
    }
}
