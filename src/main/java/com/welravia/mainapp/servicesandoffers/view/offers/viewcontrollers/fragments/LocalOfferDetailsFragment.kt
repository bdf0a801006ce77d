/*
 * Renders one local offer's details into a fixed layout. The presenter is built from the offer id
 * in the arguments and pushes data through the three show methods. Each method fills text fields
 * and hides the parts whose values are null or blank. These methods read views through
 * requireView, so they must run only while the fragment's view exists.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.fromHtml
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.createViewLinkIntent
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.setClickableSpanText
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.servicesandoffers.presenter.offers.LocalOfferDetailsPresenter
import com.welravia.mainapp.servicesandoffers.view.mvp.OfferDetailsView

class LocalOfferDetailsFragment : BaseFragment2<BaseView>(), OfferDetailsView {

    companion object {

        private const val OFFER_DETAILS_ARG_OFFER_ID = "args_offer_id"

        private val TAG = LocalOfferDetailsFragment::class.java.simpleName

        /**
         * The offer id travels in the arguments bundle so it survives fragment recreation;
         * createPresenter reads it back.
         */
        fun newInstance(offerId: String): LocalOfferDetailsFragment =
            LocalOfferDetailsFragment().apply {
                arguments = bundleOf(OFFER_DETAILS_ARG_OFFER_ID to offerId)
            }
    }

    override val viewClass: Class<BaseView>
        get() = BaseView::class.java

    override val titleRes: Int = R.string.lifestyle_local_offer_info_section

    lateinit var presenter: LocalOfferDetailsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_local_offer_details, container, false)

    override fun showOfferInfo(url: String?, urlDescription: String?, description: String?, contactInfo: String?) {
        // The whole info section is hidden only when url, description and contactInfo are all null
        // or blank; urlDescription is not checked, so a null url with description "x" still shows
        // the section and hides just the url group.
        if (url.isNullOrBlank() && description.isNullOrBlank() && contactInfo.isNullOrBlank()) {
            requireView().findViewById<ConstraintLayout>(R.id.offerInfo).hide()
        } else {
            // Each ?: branch runs when the value is null or letIfNotBlank produces null; lambdas
            // ending in an assignment yield Unit, so they never trigger it themselves.
            url?.letIfNotBlank {
                // The whole url is both the text and its only clickable span; a click is tracked
                // first, then a view-link intent for the clicked text is started through
                // resolveActivity.
                requireView().findViewById<TextView>(R.id.offerUrl).setClickableSpanText(it, arrayOf(it)) { _, text ->
                    presenter.trackOfferUrlClick()
                    createViewLinkIntent(text).resolveActivity {
                        startActivity(it)
                    }
                }
            } ?: requireView().findViewById<Group>(R.id.urlGroup).hide()
            urlDescription?.letIfNotBlank { requireView().findViewById<TextView>(R.id.offerUrlDescription).text = it } ?: requireView().findViewById<TextView>(R.id.offerUrlDescription).hide()
            // Only the description is parsed as HTML; the url description and contact info are
            // shown as plain text.
            description?.letIfNotBlank { requireView().findViewById<TextView>(R.id.offerDescription).text = it.fromHtml() } ?: requireView().findViewById<Group>(R.id.descriptionGroup).hide()
            contactInfo?.letIfNotBlank { requireView().findViewById<TextView>(R.id.offerContactInfo).text = it } ?: requireView().findViewById<Group>(R.id.contactInfoGroup).hide()
        }
    }

    /**
     * Names, offer name and dates are set as given, null included; only the provider image is
     * hidden when its url is null or blank.
     */
    override fun showProviderInfo(providerImageUrl: String?, providerName: String?, offerName: String?, startDate: String?, expirationDate: String?) {
        requireView().findViewById<TextView>(R.id.providerName).text = providerName
        requireView().findViewById<TextView>(R.id.offerName).text = offerName
        requireView().findViewById<TextView>(R.id.startDate).text = startDate
        requireView().findViewById<TextView>(R.id.expirationDate).text = expirationDate
        providerImageUrl?.letIfNotBlank { requireView().findViewById<ImageView>(R.id.providerImage).displayImage(it) } ?: requireView().findViewById<ImageView>(R.id.providerImage).hide()
    }

    override fun showPromoCodeInfo(codeName: String?, expirationDate: String?) {
        codeName?.letIfNotBlank {
            // A null or blank codeName hides the whole code section, while a missing
            // expirationDate only leaves the expiration text as letIfNotBlank's possibly null
            // result.
            requireView().findViewById<TextView>(R.id.promoCode).text = getString(R.string.lifestyle_offer_details_promo_code, it)
            requireView().findViewById<TextView>(R.id.promoExpiration).text = expirationDate?.letIfNotBlank { getString(R.string.lifestyle_offer_details_promo_code_expire, it) }
        } ?: requireView().findViewById<ConstraintLayout>(R.id.codeInfo).hide()
    }

    protected fun createPresenter(): LocalOfferDetailsPresenter {
        // A missing bundle or key falls back to an empty id, so the presenter always gets a
        // non-null string.
        val offerId = arguments?.getString(OFFER_DETAILS_ARG_OFFER_ID) ?: ""
        return LocalOfferDetailsPresenter(offerId)
    }
}
