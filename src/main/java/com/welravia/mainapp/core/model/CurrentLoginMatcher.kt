/*
 * Marks each Realm object passed in as current when its stored loginId equals the given one.
 */
package com.welravia.mainapp.core.model

import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

class CurrentLoginMatcher(private val loginId: String?) : RealmObjectSchema.Function {
    override fun apply(obj: DynamicRealmObject) {
        // Kotlin == treats null as equal to null, so a null loginId matches objects storing null.
        obj.setBoolean("isCurrent", loginId == obj.getString("loginId"))
    }
}
