package com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.servicesandoffers.model.Category
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.presenter.providers.BusinessListPresenter
import com.welravia.mainapp.servicesandoffers.view.navigation.ProviderNavigator
import com.welravia.mainapp.servicesandoffers.view.providers.ProviderListView
import com.welravia.mainapp.servicesandoffers.view.providers.adapters.ProviderAdapterListener
import com.welravia.mainapp.servicesandoffers.view.providers.adapters.ProviderRecyclerViewAdapter

/**
 * The local businesses, grouped by category; a business tapped opens its information.
 */
class ProvidersListFragment : BaseFragment<ProviderNavigator>(), ProviderListView, ProviderAdapterListener {

    companion object {
        private const val ARG_TITLE = "args_providers_title"

        fun newInstance(title: String?) = ProvidersListFragment().apply {
            arguments = bundleOf(ARG_TITLE to title)
        }
    }

    lateinit var presenter: BusinessListPresenter

    private val adapter = ProviderRecyclerViewAdapter(this)

    override val viewClass: Class<ProviderNavigator> = ProviderNavigator::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = arguments?.getString(ARG_TITLE) ?: getString(R.string.lifestyle_local_businesses)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showEmptyState(title: String, description: String, imageRes: Int) {
        requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
        requireView().findViewById<TextView>(R.id.emptyListDescription).text = description
        requireView().findViewById<ImageView>(R.id.emptyListImage).setImageResource(imageRes)
        requireView().findViewById<View>(R.id.emptyListView).show()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
    }

    override fun showProviders(providers: List<ServiceProvider>, categories: List<Category>) {
        requireView().findViewById<View>(R.id.emptyListView).hide()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        adapter.categories = categories
        adapter.mProviders = providers
    }

    override fun setProviderName(name: String?) {
        activity?.title = name
    }

    override fun onProviderSelected(provider: ServiceProvider) {
        presenter.showProvider(provider)
        hostView?.showProviderInfo(provider.id)
    }
}
