/*
 * Drives the filterable offers list: it provides the sort, distance and category choices, queries
 * stored offers with the current filters and refreshes them from the server. On first attach it
 * loads the filter options and starts the offer query. It then fetches fresh offers on the IO
 * scheduler and writes them to Realm together with the phone's location. The four filter fields
 * are shared state: each selection handler updates one of them and calls loadOffers. loadOffers
 * replaces the previous query with one built from all four fields. Analytics events are logged
 * when an offer is opened and when filters are applied.
 */
package com.welravia.mainapp.servicesandoffers.presenter.offers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.gms.maps.model.LatLng
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.Offer
import com.welravia.mainapp.servicesandoffers.model.OfferCategory
import com.welravia.mainapp.servicesandoffers.model.OfferDistance
import com.welravia.mainapp.servicesandoffers.model.OfferSortOrder
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.offerviews.OffersListView
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.ListItem
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.OfferItem
import com.welravia.mainapp.servicesandoffers.view.offers.adapters.SectionItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

class OffersListPresenter : BasePresenter<OffersListView>() {
    companion object {
        /**
         * A pseudo-category that has only a title and is put first in the category picker.
         * Choosing it is recognised by title and clears the category filter.
         */
        private val allCategory = OfferCategory(title = R.string.lifestyle_offer_all_categories.getString())
    }

    private var sortOrder = OfferSortOrder.MOST_RECENT
    /**
     * maxDistance, categoryId and providerName stay null until the user chooses a value.
     * categoryId goes back to null when the all-categories entry is chosen.
     */
    private var maxDistance: Float? = null
    private var categoryId: String? = null
    private var providerName: String? = null
    /**
     * Holds only the current offers query, kept apart from the other subscriptions so that
     * loadOffers can clear it without stopping the category subscription.
     */
    private val offersDisposables = CompositeDisposable()

    private fun loadFilters() {
        viewState.setSortOrders(OfferSortOrder.values().toList())
        viewState.setDistances(OfferDistance.values().toList())

        // The all-categories entry is inserted at index 0 of each emitted list before the list
        // reaches the view.
        val categoriesSubscription = ServicesAndOffersRepository.observeOfferCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { currentList ->
                    currentList.add(0, allCategory)
                    viewState.setCategories(currentList)
                }
        addDisposables(categoriesSubscription)

    }

    private fun loadOffers() {
        // Disposing the previous query first keeps results for an outdated filter from reaching
        // the view after a new one is chosen.
        offersDisposables.clear()
        val offersDisposable = ServicesAndOffersRepository
                .observeOffers(sortOrder, categoryId, maxDistance, providerName)
                .map { offers ->
                    val items = when (sortOrder) {
                        // Groups offers by category name in order of first appearance, with a
                        // section header before each group. For example, offers arriving as A, B,
                        // C, with A and C in Food and B in Spa, become Food header, A, C, Spa
                        // header, B.
                        OfferSortOrder.CATEGORY -> {
                            val categoryMap = LinkedHashMap<String?, ArrayList<Offer>>()
                            offers.forEach { offer ->
                                val category = offer.category?.name
                                val offersList = categoryMap.getOrPut(category) { arrayListOf<Offer>() }
                                offersList += offer
                            }

                            val categoryOffers = ArrayList<ListItem>()
                            categoryMap.forEach { (key, value) ->
                                val items = ArrayList<ListItem>()
                                value.forEach { offer -> items += OfferItem(offer) }
                                // Offers with no category name go under a header whose title is
                                // empty.
                                items.add(0, SectionItem(key ?: ""))
                                categoryOffers.addAll(items)
                            }
                            categoryOffers
                        }
                        else -> offers.map { offer -> OfferItem(offer) }
                    }

                    items
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { items ->
                    when {
                        // Empty only when the query returned no offers, since every category group
                        // holds at least one offer.
                        items.isEmpty() -> viewState.showEmptyState(R.string.empty_list_offers_title.getString(),
                                R.string.empty_list_offers_description.getString(),
                                R.drawable.ic_no_offers)
                        else -> viewState.showOffers(items)
                    }
                }
        offersDisposables.add(offersDisposable)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadFilters()
        loadOffers()
        // The composite is registered once here, so whichever query it holds is released along
        // with the presenter's other disposables. clear in loadOffers empties the composite but
        // keeps it usable.
        addDisposables(offersDisposables)
        // The offers shown are fetched when the list opens and stored for the queries above.
        addDisposables(ServicesAndOffersRepository.fetchOffers().subscribeOn(Schedulers.io())
                .subscribe({ offers -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { ServicesAndOffersRepository.syncOffers(lastKnownLocation(), offers, it) } } }, {}))
    }

    // The phone's last known position, from which syncOffers measures each offer's distance; none without the location permission.
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): LatLng? = getApplicationContext().takeIf { ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED }
            ?.let { (it.getSystemService(Context.LOCATION_SERVICE) as LocationManager).run { getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: getLastKnownLocation(LocationManager.NETWORK_PROVIDER) } }
            ?.let { LatLng(it.latitude, it.longitude) }

    fun onSortOrderSelected(sortOrder: OfferSortOrder) {
        this.sortOrder = sortOrder
        loadOffers()
    }

    fun onDistanceSelected(distance: OfferDistance) {
        this.maxDistance = distance.distance
        loadOffers()
    }

    fun onCategorySelected(category: OfferCategory) {
        // Any category whose title matches the all-categories label clears the filter, whatever
        // its id.
        this.categoryId = if (category.title == allCategory.title) null else category.id
        loadOffers()
    }

    fun onOfferSelected(offer: Offer) {
        // A missing provider is passed as an empty id.
        viewState.openOffer(offer.offerId, offer.provider?.id.orEmpty())
        getFirebaseAnalytics().logBlEvent("Offers_Viewed_Individual_Offer",
                bundleOf("Offer_Name" to offer.title,
                        "Offer_Id" to offer.id))
    }

    fun onProviderNameFiltered(providerName: String?) {
        getFirebaseAnalytics().logBlEvent("Offers_Prov_Name_Filter_Applied",
                bundleOf("Filter_Name" to providerName))
        viewState.showFilter(providerName)
        // Stored before loadOffers, which builds the query from the fields at call time. A null
        // name is passed on unchanged.
        this.providerName = providerName
        loadOffers()
    }

    /**
     * Logs only; the query is not changed here.
     */
    fun trackCategoryFilter(category: String?) {
        getFirebaseAnalytics().logBlEvent("Offers_Category_Filter_Applied",
                bundleOf("Filter_Name" to category))
    }

    fun trackDistanceFilter(distance: String?) {
        getFirebaseAnalytics().logBlEvent("Offers_Distance_Filter_Applied",
                bundleOf("Filter_Name" to distance))
    }

    fun trackSortOrderFilter(sortOrder: String?) {
        getFirebaseAnalytics().logBlEvent("Offers_Sort_Order_Applied",
                bundleOf("Filter_Name" to sortOrder))
    }
}
