package com.welravia.mainapp.servicesandoffers.model

import io.realm.Realm

/**
 * Closes the realm the transaction ran on.
 */
internal class DeleteOccupantProfileCallback(private val realm: Realm) : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        realm.close()
    }
}
