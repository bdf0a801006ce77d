/*
 * Hosts two tabs for one service request form: the form details and the provider's info. Both tabs
 * are built from the form id and provider id that newInstance puts into the arguments. When the
 * view is created it sets the activity title. Back handling is overridden so that, while the
 * disclaimer fragment is present, back goes to the root.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.popBackToRoot
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseTabsFragment

class RequestDetailsPagerFragment2: BaseTabsFragment<BaseView>() {

    override val viewClass: Class<BaseView> = BaseView::class.java

    /**
     * This is a getter, so each read builds new fragment instances from the current arguments. A
     * missing form id becomes an empty string for the details tab, while the provider tab receives
     * the raw form id, which may be null.
     */
    override val tabs: List<BaseFragment2<out BaseView>> get() {
        val serviceFormId = arguments?.getString("service_request_form_id") ?: ""
        val providerId = arguments?.getString("args_provider_id")

        return listOf(
            ServiceFormDetailsFragment.newInstance(serviceFormId),
            ServiceFormDetailsProviderInfoFragment.newInstance(providerId, arguments?.getString("service_request_form_id"))
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.lifestyle_services)
    }
    override fun handleBackPressed(): Boolean {
        // While the disclaimer is shown, back returns to the root instead of the previous tab
        val disclaimerFragment = activity?.supportFragmentManager?.findFragmentByTag(DisclaimerFragment.getTag())
        return if (disclaimerFragment != null) {
            activity?.popBackToRoot()
            true
        } else {
            super.handleBackPressed()
        }
    }

    companion object Factory {
        private val TAG = RequestDetailsPagerFragment2::class.java.simpleName

        /**
         * Both ids may be null; bundleOf stores them as null entries, and getString then returns
         * null for them.
         */
        fun newInstance(serviceRequestFormId: String?, providerId: String?) = RequestDetailsPagerFragment2().apply {
            arguments = bundleOf(
                "service_request_form_id" to serviceRequestFormId,
                "args_provider_id" to providerId
            )
        }
        val tag get() = TAG
    }
}
