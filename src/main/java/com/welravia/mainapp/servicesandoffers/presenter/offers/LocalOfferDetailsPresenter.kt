/*
 * Loads one offer by id and fills the details view with its provider, offer, contact and
 * promo-code sections. The load starts when the view first attaches, and results arrive on the
 * main thread. There the offer is also cached, so trackOfferUrlClick can report its title and id.
 * Every date is formatted in the UTC time zone. Until a load succeeds, the URL click event carries
 * null name and id.
 */
package com.welravia.mainapp.servicesandoffers.presenter.offers

import androidx.core.os.bundleOf
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.formatNumericShort
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.Offer
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.mvp.OfferDetailsView
import io.reactivex.android.schedulers.AndroidSchedulers

class LocalOfferDetailsPresenter(private val offerId: String) : BasePresenter<OfferDetailsView>() {
    /**
     * Set from the loaded offer in onFirstViewAttach or by setOffer, and read only for the
     * analytics event.
     */
    private var offer: Offer? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The error callback ignores a failed load, which leaves the view unfilled and the cached
        // offer null.
        val offerDisposable = ServicesAndOffersRepository.getOffer(offerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ offer ->
                    setOffer(offer)
                    viewState.showProviderInfo(offer.provider?.imageUrl,
                            offer.provider?.name,
                            offer.title,
                            offer.startDate?.formatNumericShort(CalendarUtils.utcTimeZone),
                            offer.endDate?.formatNumericShort(CalendarUtils.utcTimeZone))
                    viewState.showOfferInfo(offer.url, offer.urlDescription, offer.description, getContactInfo(offer))

                    // The promo code's own expiry date goes with it.
                    viewState.showPromoCodeInfo(offer.promoCode, offer.promoCodeExpirationDate?.formatNumericShort(CalendarUtils.utcTimeZone))
                }, { })
        addDisposables(offerDisposable)
    }

    fun setOffer(offer: Offer?) {
        this.offer = offer
    }

    fun trackOfferUrlClick() {
        getFirebaseAnalytics().logBlEvent("Offers_Clicked_Offer_URL",
                bundleOf("Offer_Name" to offer?.title,
                        "Offer_Id" to offer?.id))
    }

    /**
     * Joins phone, email and website, in that order, with line breaks between them, skipping any
     * value that letIfNotBlank does not pass on.
     */
    private fun getContactInfo(offer: Offer): String? {
        val contactInfoBuilder = StringBuilder()
        offer.phone?.letIfNotBlank {
            contactInfoBuilder.append(it).append("\n")
        }
        offer.email?.letIfNotBlank {
            contactInfoBuilder.append(it).append("\n")
        }
        offer.website?.letIfNotBlank {
            contactInfoBuilder.append(it)
        }

        // trim drops the newline left after the last part. For example, phone 555 and email a@b
        // build 555\na@b\n and return 555\na@b. When none of the three is added, the result is
        // null rather than an empty string.
        return if (contactInfoBuilder.isEmpty()) null else contactInfoBuilder.trim().toString()
    }
}
