/*
 * Reports analytics events for the provider-info screen of a local offer, tagging each event with
 * the offer's title and id. It passes null to ProviderInfoPresenter and loads the offer itself
 * from ServicesAndOffersRepository when the view first attaches, caching it on the main thread.
 * The five track overrides all read that cache. An event logged before the offer arrives, or after
 * a failed load, therefore carries a null name and id.
 */
package com.welravia.mainapp.servicesandoffers.presenter.offers

import androidx.core.os.bundleOf
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.Offer
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.presenter.providers.ProviderInfoPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

class LocalOfferProviderInfoPresenter(private val offerId: String?) : ProviderInfoPresenter(null) {
    private var offer: Offer? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        offerId.letIfNotBlank {
            val servicesAndOffersRepository = ServicesAndOffersRepository
            // The load runs inside letIfNotBlank on offerId, and the ?: fallback only satisfies
            // the non-null parameter. A failed load is ignored, which leaves the cached offer
            // null.
            val offerSubscription = servicesAndOffersRepository
                    .getOffer(offerId ?: "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ offer ->
                        this.offer = offer
                    }, { })
            addDisposables(offerSubscription)
        }
    }

    override fun trackCallClick() {
        getFirebaseAnalytics().logBlEvent("Offers_Call_Provider",
                bundleOf("Offer_Name" to offer?.title,
                        "Offer_Id" to offer?.id))
    }

    override fun trackDirectionsClick() {
        getFirebaseAnalytics().logBlEvent("Offers_Directions_to_Provider",
                bundleOf("Offer_Name" to offer?.title,
                        "Offer_Id" to offer?.id))
    }

    override fun trackEmailClick() {
        getFirebaseAnalytics().logBlEvent("Offers_Email_Provider",
                bundleOf("Offer_Name" to offer?.title,
                        "Offer_Id" to offer?.id))
    }

    override fun trackWebsiteClick() {
        getFirebaseAnalytics().logBlEvent("Offers_Website_Provider",
                bundleOf("Offer_Name" to offer?.title,
                        "Offer_Id" to offer?.id))
    }

    /**
     * Logged under the same Offer_Name and Offer_Id keys as the click events above.
     */
    override fun trackProviderInfoViewed() {
        getFirebaseAnalytics().logBlEvent("Offers_Viewed_Provider_Info",
                bundleOf("Offer_Name" to offer?.title,
                        "Offer_Id" to offer?.id))
    }
}
