/*
 * Hosts the local offers flow in one fragment container. On first creation it shows either the
 * offers list or a disclaimer screen, depending on a stored disclaimer flag. The disclaimer and
 * the list then call back through DisclaimerCallback and OffersView. Those callbacks swap in the
 * offers list or push an offer pager onto the back stack.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.servicesandoffers.view.DisclaimerCallback
import com.welravia.mainapp.servicesandoffers.view.DisclaimerDestination
import com.welravia.mainapp.servicesandoffers.view.DisclaimerFragment
import com.welravia.mainapp.servicesandoffers.view.mvp.OffersView
import com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments.LocalOfferPagerFragment
import com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments.LocalOffersFragment

class OffersActivity : BaseMvpActivity(), OffersView, DisclaimerCallback {

    companion object {
        private const val ARG_OFFERS_TITLE = "arg_offers_title"

        /**
         * The title extra may be null; onCreate and showLocalOffers then fall back to the default
         * local offers title string.
         */
        fun createIntent(context: Context, customTitle: String?): Intent =
            Intent(context, OffersActivity::class.java).putExtra(ARG_OFFERS_TITLE, customTitle)
    }

    /**
     * Added to the back stack so Back returns from the pager to the screen beneath it.
     */
    override fun showOfferDetails(offerId: String, providerId: String) {
        changeFragment(
            LocalOfferPagerFragment.newInstance(offerId, providerId),
            addToBackStack = true,
            animate = true,
            tag = LocalOfferPagerFragment.getTag()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // Runs only on first creation; on recreation the restored fragment is kept rather than
        // replaced.
        if (savedInstanceState == null) {
            val title = intent?.getStringExtra(ARG_OFFERS_TITLE) ?: getString(R.string.lifestyle_local_offers_title)
            // A true stored flag goes straight to the list; otherwise the disclaimer is shown
            // first, carrying the OFFERS destination and the title along.
            if (ModelManager.INSTANCE.businessesDisclaimerStorage.load()) {
                changeFragment(
                    LocalOffersFragment.newInstance(title),
                    tag = LocalOffersFragment.getTag()
                )
            } else {
                changeFragment(
                    DisclaimerFragment.newInstance(DisclaimerDestination.OFFERS, title),
                    tag = DisclaimerFragment.fragmentTag()
                )
            }
        }
    }

    override fun showLocalOffers() {
        // As in onCreate, a missing extra falls back to the default local offers title.
        val title = intent?.getStringExtra(ARG_OFFERS_TITLE) ?: getString(R.string.lifestyle_local_offers_title)
        // Passed with addToBackStack false, so this transaction is not recorded for Back, unlike
        // opening the offer pager.
        changeFragment(
            LocalOffersFragment.newInstance(title),
            addToBackStack = false,
            animate = true,
            tag = LocalOffersFragment.getTag()
        )
    }
}
