package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.utils.getWorkManager
import io.realm.Realm

/**
 * Closes the realm the transaction ran on, then starts [CreateServiceRequestWorker] to send what was stored.
 */
internal class SaveServiceRequestCallback(private val realm: Realm) : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        realm.close()
        getWorkManager().enqueue(CreateServiceRequestWorker.buildRequest())
    }
}
