/*
 * Looks up one offer by id in a default Realm that is opened and closed for each subscription.
 */
package com.welravia.mainapp.servicesandoffers.model

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import io.realm.Realm

internal class OfferLoader(
    private val offerId: String
) : MaybeOnSubscribe<Offer> {

    override fun subscribe(it: MaybeEmitter<Offer>) {
        val realm = Realm.getDefaultInstance()
        val offer = ServicesAndOffersRepository.
            instance.findOffer(offerId, realm)

        // Always succeeds: a missing offer becomes a default-constructed Offer.
        it.onSuccess(offer ?: Offer())
        realm.close()
    }
}
