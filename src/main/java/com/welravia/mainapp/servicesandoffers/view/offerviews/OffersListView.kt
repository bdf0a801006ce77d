package com.welravia.mainapp.servicesandoffers.view.offerviews

import com.welravia.mainapp.servicesandoffers.model.OfferCategory
import com.welravia.mainapp.servicesandoffers.model.OfferDistance
import com.welravia.mainapp.servicesandoffers.model.OfferSortOrder
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.ListItem
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The local offers list with its sort order, category, distance and provider name filters.
 */
interface OffersListView : BaseView {
    fun setSortOrders(sortOrders: List<OfferSortOrder>)

    fun setDistances(distances: List<OfferDistance>)

    fun setCategories(categories: List<OfferCategory>)

    fun showFilter(nameFilter: String?)

    fun showEmptyState(title: String, description: String, imageRes: Int)

    fun showOffers(items: List<ListItem>)

    fun openOffer(offerId: String, providerId: String)
}
