/*
 * Maps Realm query results to their row count so they can be used in RxJava streams.
 */
package com.welravia.mainapp.core.model

import io.reactivex.functions.Function
import io.realm.RealmResults

object RealmCountMapper : Function<RealmResults<*>, Int> {
    override fun apply(realmData: RealmResults<*>): Int =realmData.size

}
