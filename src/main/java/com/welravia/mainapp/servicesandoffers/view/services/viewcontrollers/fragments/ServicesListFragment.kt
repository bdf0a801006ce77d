/*
 * Lists the available service forms, or an empty state when the presenter reports none. A tap on a
 * row reaches presenter.showServiceForm through the adapter's click listener. notifyServiceRequest
 * passes a service id and provider id up to the host view. showServices and showEmptyState each
 * show one of the list and the empty view and hide the other, so whichever is called last decides
 * what is visible.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.presenter.services.ServicesListPresenter
import com.welravia.mainapp.servicesandoffers.view.contracts.ServiceFormDetailsView2
import com.welravia.mainapp.servicesandoffers.view.contract.ServicesListContract
import com.welravia.mainapp.servicesandoffers.view.services.adapters.ServicesRecyclerViewAdapter

class ServicesListFragment : BaseFragment2<ServiceFormDetailsView2>(), ServicesListContract,
    ServicesRecyclerViewAdapter.OnServiceClickListener {

    override val viewClass: Class<ServiceFormDetailsView2> = ServiceFormDetailsView2::class.java

    override val titleRes: Int = R.string.lifestyle_services

    @InjectPresenter
    lateinit var presenter: ServicesListPresenter
    /**
     * The adapter lives as long as the fragment instance, so forms set earlier are still present
     * when the view is recreated.
     */
    private val adapter: ServicesRecyclerViewAdapter = ServicesRecyclerViewAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each onCreateView inflates a new RecyclerView, so this divider is added once per view
        // and does not stack across recreations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onServiceClick(item: ServiceForm) {
        presenter.showServiceForm(item)
    }

    /**
     * The image argument is a drawable resource id. requireView means this must only be called
     * while the view exists, or it throws.
     */
    override fun showEmptyState(title: String, description: String, @DrawableRes image: Int) {
        requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
        requireView().findViewById<TextView>(R.id.emptyListDescription).text = description
        requireView().findViewById<ImageView>(R.id.emptyListImage).setImageResource(image)
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).show()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
    }

    override fun showServices(services: List<ServiceForm>) {
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).hide()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        // Assigning forms hands the whole list to the adapter; an empty list still shows the list
        // rather than the empty state.
        adapter.forms = services
    }
    /**
     * Does nothing if no host view is attached.
     */
    override fun notifyServiceRequest(serviceId: String?, providerId: String?) {
        hostView?.showRequestDetails(serviceId, providerId)
    }
    companion object Factory {
        private val TAG = ServicesListFragment::class.java.simpleName

        fun newInstance() = ServicesListFragment()
    }


}
