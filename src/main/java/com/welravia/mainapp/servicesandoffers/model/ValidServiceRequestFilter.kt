package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.functions.Predicate
import io.realm.RealmResults

/**
 * Passes only result sets that have finished loading; an empty loaded set passes.
 */
internal object ValidServiceRequestFilter : Predicate<RealmResults<ServiceRequestEntity>> {

    override fun test(it: RealmResults<ServiceRequestEntity>): Boolean {
        return it.isLoaded
    }
}
