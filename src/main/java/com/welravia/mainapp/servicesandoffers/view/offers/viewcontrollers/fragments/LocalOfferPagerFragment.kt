/*
 * Builds a two-tab pager for a single local offer: an offer-details tab and a provider-info tab.
 * The factory stores the offer and provider ids in the fragment arguments, and the tabs getter
 * reads them back to create both child fragments. The activity title is set once the view exists.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseTabsFragment

class LocalOfferPagerFragment : BaseTabsFragment<BaseView>() {
    companion object Factory {
        private val TAG = LocalOfferPagerFragment::class.java.simpleName

        fun getTag() = TAG

        /**
         * The argument keys written here must match the ones read in the tabs getter, or both tabs
         * would get null or empty ids.
         */
        fun newInstance(offerId: String, providerId: String) = LocalOfferPagerFragment().apply {
            arguments = bundleOf(
                    Pair("args_offer_id", offerId),
                    Pair("args_provider_id", providerId)
            )
        }
    }

    /**
     * Because this is a getter, each access reads the arguments again and builds new fragment
     * instances. A missing offer id becomes an empty string for the details tab. The provider tab
     * receives its nullable ids unchanged.
     */
    override val tabs: List<BaseFragment2<out BaseView>> get() {
        val offerId = arguments?.getString("args_offer_id") ?: ""
        val providerId = arguments?.getString("args_provider_id")

        return listOf(
                LocalOfferDetailsFragment.newInstance(offerId),
                LocalOfferProviderInfoFragment.newInstance(providerId, this.arguments?.getString("args_offer_id"))
        )
    }

    override val viewClass: Class<BaseView> = BaseView::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.lifestyle_local_offer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
