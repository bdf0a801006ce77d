/*
 * Lists local offers with three filter spinners (category, sort order, distance) and an optional
 * provider-name filter bar. The spinner adapters and the offers adapter live on the fragment
 * instance rather than the view. Their selectedPosition therefore survives view recreation and is
 * applied again in onViewCreated. A single shared listener sends each spinner choice to tracking
 * and the presenter by checking the item's type. The presenter answers through the OffersListView
 * callbacks with filter options, offers or an empty state, and through openOffer for navigation.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.os.bundleOf
import com.arellomobile.mvp.presenter.InjectPresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.invisible
import com.welravia.mainapp.core.utils.setOnItemSelectedListener
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.holders.ObjectSpinnerAdapter
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.servicesandoffers.model.Offer
import com.welravia.mainapp.servicesandoffers.model.OfferCategory
import com.welravia.mainapp.servicesandoffers.model.OfferDistance
import com.welravia.mainapp.servicesandoffers.model.OfferSortOrder
import com.welravia.mainapp.servicesandoffers.presenter.offers.OffersListPresenter
import com.welravia.mainapp.servicesandoffers.view.mvp.OffersView
import com.welravia.mainapp.servicesandoffers.view.offerviews.OffersListView
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.ListItem
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.LocalOfferAdapterListener
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.OffersListAdapter
import kotlinx.android.synthetic.main.fragment_local_offers.*

class LocalOffersFragment : BaseFragment<OffersView>(), OffersListView, LocalOfferAdapterListener {

    @InjectPresenter
    lateinit var presenter: OffersListPresenter

    private var categoryAdapter: ObjectSpinnerAdapter<OfferCategory>? = null

    private var distanceAdapter: ObjectSpinnerAdapter<OfferDistance>? = null

    private var sortOrderAdapter: ObjectSpinnerAdapter<OfferSortOrder>? = null

    // Selections are dispatched by the item's runtime type, not by which spinner fired. The order
    // is: track, remember the position, then notify the presenter. For example, choosing position
    // 2 in the distance spinner sets distanceAdapter.selectedPosition to 2 before
    // onDistanceSelected runs. Items of any other type, or a null adapter or item, do nothing.
    private val spinnerSelectionListener: (AdapterView<*>, View?, Int, Long) -> Unit = { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
        parent.adapter?.getItem(position)?.let {
            when (it) {
                is OfferSortOrder -> {
                    presenter.trackSortOrderFilter(it.name)
                    // The stored position is what onViewCreated restores after the view is
                    // rebuilt.
                    sortOrderAdapter?.selectedPosition = position
                    presenter.onSortOrderSelected(it)
                }
                is OfferCategory -> {
                    presenter.trackCategoryFilter(it.id)
                    categoryAdapter?.selectedPosition = position
                    presenter.onCategorySelected(it)
                }
                is OfferDistance -> {
                    presenter.trackDistanceFilter(it.name)
                    distanceAdapter?.selectedPosition = position
                    presenter.onDistanceSelected(it)
                }
            }
        }
    }

    // This adapter is created with the fragment and reused for every view. Passing this means item
    // taps come back through onOfferSelected and onProviderNameClick.
    private val offersAdapter = OffersListAdapter(this)

    override val viewClass: Class<OffersView> = OffersView::class.java

    // Clearing before adding replaces the options instead of appending them. If onCreate found no
    // context, the adapter is null and this is a no-op.
    override fun setCategories(categories: List<OfferCategory>) {
        categoryAdapter?.clear()
        categoryAdapter?.addAll(categories.toList())
    }

    override fun setDistances(distances: List<OfferDistance>) {
        distanceAdapter?.clear()
        distanceAdapter?.addAll(distances.toList())
    }

    override fun setSortOrders(sortOrders: List<OfferSortOrder>) {
        sortOrderAdapter?.clear()
        sortOrderAdapter?.addAll(sortOrders.toList())
    }

    // A null name hides the bar. The close button sends null back to the presenter to clear the
    // provider filter.
    override fun showFilter(nameFilter: String?) {
        filterLayout.visibility = if (nameFilter != null) View.VISIBLE else View.GONE
        filterName.text = nameFilter
        filterCloseButton.setOnClickListener { presenter.onProviderNameFiltered(null) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // Uses the title given to newInstance, or the default offers title when that was null.
            it.setTitle(arguments?.getString("args_offers_title") ?: getString(R.string.lifestyle_local_offers_title))
        }

        categorySpinner.adapter = categoryAdapter
        recentSpinner.adapter = sortOrderAdapter
        distanceSpinner.adapter = distanceAdapter

        // The selections are applied without animation before the listeners are attached below, so
        // a rebuilt view shows the previous filter choices.
        categoryAdapter?.selectedPosition?.let { categorySpinner.setSelection(it, false) }
        sortOrderAdapter?.selectedPosition?.let { recentSpinner.setSelection(it, false) }
        distanceAdapter?.selectedPosition?.let { distanceSpinner.setSelection(it, false) }

        categorySpinner.setOnItemSelectedListener(spinnerSelectionListener)
        recentSpinner.setOnItemSelectedListener(spinnerSelectionListener)
        distanceSpinner.setOnItemSelectedListener(spinnerSelectionListener)

        // The same adapter instance is reattached, so the items it already holds appear again on a
        // new view.
        offersList.adapter = offersAdapter
    }

    override fun onOfferSelected(offer: Offer) {
        presenter.onOfferSelected(offer)
    }

    override fun showEmptyState(title: String, description: String, imageRes: Int) {
        emptyListTitle.text = title
        emptyListDescription.text = description
        emptyListImage.setImageResource(imageRes)
        emptyListView.show()
        // invisible rather than hide keeps the list's layout space. showOffers reverses both
        // visibility changes.
        offersList.invisible()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // The adapters are built here, once per fragment instance, so that they outlive view
            // destruction. All three share the same item layout and text view id.
            categoryAdapter = ObjectSpinnerAdapter(it, R.layout.rounded_spinner_item, R.id.sortingTypeName)
            sortOrderAdapter = ObjectSpinnerAdapter(it, R.layout.rounded_spinner_item, R.id.sortingTypeName)
            distanceAdapter = ObjectSpinnerAdapter(it, R.layout.rounded_spinner_item, R.id.sortingTypeName)
        }
    }

    override fun openOffer(offerId: String, providerId: String) {
        // If there is no host view, the request is silently dropped.
        hostView?.showOfferDetails(offerId, providerId)
    }

    override fun showOffers(items: List<ListItem>) {
        emptyListView.hide()
        offersList.show()

        offersAdapter.items = items
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onProviderNameClick(providerName: String?) {
        // Tapping a provider name in a list item applies it as the provider-name filter.
        // showFilter's close button clears it again.
        presenter.onProviderNameFiltered(providerName)
    }

    companion object Factory {


        private val TAG = LocalOffersFragment::class.java.simpleName

        fun getTag() = TAG

        /**
         * The title may be null. onViewCreated then falls back to the default string.
         */
        fun newInstance(title: String?) = LocalOffersFragment().apply {
            this.arguments = bundleOf(
                    Pair("args_offers_title", title)
            )
        }

    }

}
