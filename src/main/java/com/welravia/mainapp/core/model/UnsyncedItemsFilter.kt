package com.welravia.mainapp.core.model

import io.realm.RealmQuery

/**
 * Selects the rows with local changes the server has not yet received: created or updated here.
 */
object UnsyncedItemsFilter : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("isCreated", true).or().equalTo("isUpdated", true)
    }
}
