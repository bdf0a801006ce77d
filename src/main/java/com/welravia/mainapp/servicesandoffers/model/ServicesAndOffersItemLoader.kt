/*
 * Looks up one service provider by id in a default Realm that is opened and closed for each
 * subscription.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import io.realm.Realm

internal class ServicesAndOffersItemLoader(
    private val providerId: String
) : MaybeOnSubscribe<ServiceProvider> {

    override fun subscribe(it: MaybeEmitter<ServiceProvider>) {
        val realm = Realm.getDefaultInstance()
        val provider = ServicesAndOffersRepository.
            instance.findProvider(providerId, realm)
        // Always succeeds: a missing provider becomes a default-constructed ServiceProvider.
        it.onSuccess(provider ?: ServiceProvider())
        realm.close()
    }
}
