/*
 * Shows open service requests as a list and relays taps and results between the list, the
 * presenter and the host screen. The adapter is created once with this fragment as its item
 * listener and is attached to the RecyclerView each time the view is built. The presenter updates
 * the screen through showServices, showEmptyState and setLoadingState, and the request-info and
 * count calls are passed straight to hostView. The presenter field must be assigned before
 * onResume or any item tap.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.presenter.services.OpenRequestsPresenter
import com.welravia.mainapp.servicesandoffers.view.contracts.OpenRequestsView
import com.welravia.mainapp.servicesandoffers.view.services.OpenRequestsListView
import com.welravia.mainapp.servicesandoffers.view.services.adapters.OpenRequestRecyclerViewAdapter
import com.welravia.mainapp.servicesandoffers.view.services.adapters.ServiceActionListener

class OpenRequestsFragment : BaseFragment2<OpenRequestsView>(), OpenRequestsListView, ServiceActionListener {

    companion object {
        private val TAG: String = OpenRequestsFragment::class.java.simpleName
        fun newInstance(): OpenRequestsFragment = OpenRequestsFragment()
    }

    lateinit var presenter: OpenRequestsPresenter

    override val titleRes: Int = R.string.lifestyle_open_requests

    /**
     * Held on the fragment rather than the view, so the same adapter and its items are reattached
     * when the view is recreated; passing this makes onServiceOpened the adapter's tap callback.
     */
    private val adapter = OpenRequestRecyclerViewAdapter(this)

    override val viewClass: Class<OpenRequestsView> = OpenRequestsView::class.java


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
    }

    /**
     * Called by the adapter when a row is opened; what to show for that request is left to the
     * presenter.
     */
    override fun onServiceOpened(item: ServiceRequest) {
        presenter.showRequestDetails(item)
    }

    /**
     * Uses requireView, so it throws if called before onViewCreated or after onDestroyView; it
     * swaps the list for the title, the inverse of showServices.
     */
    override fun showEmptyState(title: String, description: String, image: Int) {
        val viewTitle = requireView().findViewById<TextView>(R.id.emptyListTitle)
        viewTitle.text = title

        requireView().findViewById<TextView>(R.id.emptyListDescription).hide()
        requireView().findViewById<ImageView>(R.id.emptyListImage).hide()
        requireView().findViewById<TextView>(R.id.emptyListTitle).show()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
    }

    override fun showServices(services: List<ServiceRequest>) {
        requireView().findViewById<TextView>(R.id.emptyListTitle).hide()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        adapter.setItems(services)
    }

    /**
     * With no host attached, hostView is null and the call does nothing.
     */
    override fun openRequestInfo(requestId: String?, providerId: String?) {
        hostView?.openRequestInfo(requestId, providerId)
    }

    override fun showOpenRequestsCount(count: Int) {
        hostView?.setOpenRequestsCount(count)
    }

    /**
     * Loading is shown by the adapter itself, not by hiding the list.
     */
    override fun setLoadingState(isLoading: Boolean) {
        adapter.setLoading(isLoading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen-view analytics event on every resume.
        presenter.logScreenView()
    }
}
