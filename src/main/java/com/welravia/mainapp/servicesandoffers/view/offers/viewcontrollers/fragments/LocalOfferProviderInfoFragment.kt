/*
 * Shows provider information in the context of one offer and reports each contact-cell tap (call,
 * directions, email, website) to a presenter. Moxy injects that presenter and builds it through
 * the ProvidePresenter method, which reads the offer id from the arguments. The arguments must
 * therefore be set, as newInstance does, before the presenter is created.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments

import androidx.core.os.bundleOf
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.mainapp.servicesandoffers.presenter.offers.LocalOfferProviderInfoPresenter
import com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProviderInfoFragment

class LocalOfferProviderInfoFragment : ProviderInfoFragment() {

    companion object Factory {
        /**
         * Either id may be null. bundleOf stores null values, so later reads simply return null.
         */
        fun newInstance(providerId: String?, offerId: String?) = LocalOfferProviderInfoFragment().apply {
            arguments = bundleOf(
                    Pair("key_provider_id", providerId),
                    Pair("key_offer_id", offerId)
            )
        }
    }

    @InjectPresenter
    lateinit var localOfferProviderInfoPresenter: LocalOfferProviderInfoPresenter

    /**
     * Moxy calls this method instead of a no-argument constructor. It is the only place the offer
     * id reaches the presenter.
     */
    @ProvidePresenter
    fun tryToOpenExternalMap(): LocalOfferProviderInfoPresenter {
        return LocalOfferProviderInfoPresenter(arguments?.getString("key_offer_id"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCallCellClicked() {
        localOfferProviderInfoPresenter.trackCallClick()
    }

    override fun onDirectionsCellClicked() {
        localOfferProviderInfoPresenter.trackDirectionsClick()
    }

    override fun onEmailCellClicked() {
        localOfferProviderInfoPresenter.trackEmailClick()
    }

    /**
     * When the fragment pauses, this forwards to the presenter's onStart2 and does not call the
     * base implementation.
     */
    override fun onFragmentPaused() {
        localOfferProviderInfoPresenter.onStart2()
    }

    override fun onWebsiteCellClicked() {
        localOfferProviderInfoPresenter.trackWebsiteClick()
    }
}
