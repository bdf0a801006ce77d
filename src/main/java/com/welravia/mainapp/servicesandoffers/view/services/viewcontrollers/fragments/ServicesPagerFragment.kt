/*
 * Hosts two tabs, the service list and open requests, and serves as the host view both children
 * report to. It implements their contracts and forwards their calls to its own host. The activity
 * title comes from the optional title argument and falls back to the default services string. The
 * second tab's label shows the open request count.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseTabsFragment
import com.welravia.mainapp.servicesandoffers.view.contracts.OpenRequestsView
import com.welravia.mainapp.servicesandoffers.view.contracts.ServiceFormDetailsView2
import com.welravia.mainapp.servicesandoffers.view.contracts.ServicesPagerView
import com.google.android.material.tabs.TabLayout

class ServicesPagerFragment : BaseTabsFragment<ServicesPagerView>(), ServiceFormDetailsView2,
    OpenRequestsView {

    override val viewClass: Class<ServicesPagerView> = ServicesPagerView::class.java

    /**
     * This is a getter, so each read creates new child fragments. The order fixes the tab indexes:
     * the list is index 0 and open requests is index 1.
     */
    override val tabs: List<BaseFragment2<out BaseView>> get() {
        return listOf(
            ServicesListFragment.newInstance(),
            OpenRequestsFragment.newInstance()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = arguments?.getString("args_services_title")
            ?: getString(R.string.lifestyle_services)
        // Rebuilds the options menu so it matches this screen after the title change.
        activity?.invalidateOptionsMenu()
    }
    override fun openRequestInfo(requestId: String?, providerId: String?) {
        hostView?.openRequestInfo(requestId, providerId)
    }
    /**
     * A request coming from the list tab is forwarded to the host as submitRequest, with the ids
     * passed through unchanged.
     */
    override fun showRequestDetails(serviceId: String?, providerId: String?) {
        hostView?.submitRequest(serviceId, providerId)
    }

    override fun setOpenRequestsCount(count: Int) {
        // Index 1 is the open requests tab from tabs. getTabAt returns null when there is no such
        // tab, and the label is then left as it is.
        val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
        tab?.text = getString(R.string.lifestyle_open_requests_count, count)
    }

    companion object Factory {
        private val TAG = ServicesPagerFragment::class.java.simpleName

        /**
         * A null title is stored as is, and onViewCreated then falls back to the default title
         * string.
         */
        fun newInstance(title: String?) = ServicesPagerFragment().apply {
            arguments = bundleOf(
                "args_services_title" to title
            )
        }

        val tag get() = TAG
    }
}
