/*
 * Hosts the provider screens, swapping fragments inside one container layout. Callers start it
 * through createIntent with an optional title. On first creation it shows the provider list, or a
 * disclaimer first when the stored businesses disclaimer check returns false. The navigator
 * callbacks then switch between the list and a single provider's info.
 */
package com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.servicesandoffers.view.DisclaimerDestination
import com.welravia.mainapp.servicesandoffers.view.DisclaimerFragment
import com.welravia.mainapp.servicesandoffers.view.OffersNavigation
import com.welravia.mainapp.servicesandoffers.view.navigation.ProviderNavigator
import com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProviderInfoFragment
import com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProvidersListFragment

class ProvidersActivity : BaseMvpActivity(), ProviderNavigator, OffersNavigation {

    companion object {
        private const val ARG_PROVIDERS_TITLE = "arg_provider_title"

        /**
         * customTitle may be null; onCreate then falls back to a string resource.
         */
        fun createIntent(context: Context, customTitle: String?) : Intent {
            return Intent(context, ProvidersActivity::class.java)
                .putExtra(ARG_PROVIDERS_TITLE, customTitle)
        }
    }

    override fun showProviderList() {

        // Unlike onCreate, this applies no default title, so the list fragment may receive null.
        val title = intent
            ?.getStringExtra(ARG_PROVIDERS_TITLE)

        changeFragment(ProvidersListFragment.newInstance(title), false, true)
    }

    override fun showProviderInfo(provider: String?) {
        // The provider string is passed through unchanged, including null.
        changeFragment(ProviderInfoFragment.newInstance(provider), true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment)

        // Only on a fresh start: after recreation the fragment manager restores the fragments
        // already added, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            val title = intent
                ?.getStringExtra(ARG_PROVIDERS_TITLE)
                ?: getString(R.string.lifestyle_local_businesses)

            // When load() returns true, the list is shown directly; otherwise DisclaimerFragment
            // gets the BUSINESSES destination and the same title.
            if (ModelManager.INSTANCE.businessesDisclaimerStorage.load()) {
                changeFragment(ProvidersListFragment.newInstance(title))
            }
            else {
                changeFragment(
                    fragment = DisclaimerFragment.newInstance(DisclaimerDestination.BUSINESSES, title),
                    tag = DisclaimerFragment.fragmentTag()
                )
            }
        }
    }
}
