/*
 * An RxJava predicate that lets Realm results through only once they have finished loading.
 */
package com.welravia.mainapp.core.model

import io.reactivex.functions.Predicate
import io.realm.RealmResults

object RealmLoadedFilter : Predicate<RealmResults<*>> {
    override fun test(realmData: RealmResults<*>)= realmData.isLoaded

}
