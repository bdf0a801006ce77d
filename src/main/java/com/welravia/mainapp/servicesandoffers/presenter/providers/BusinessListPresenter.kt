/*
 * Drives the business list screen from the preferred-vendor data. On first attach it subscribes to
 * the repository's vendor stream and passes each emitted list through BusinessCategoryMapper,
 * which adds a category list. It then switches to the main thread and shows either an empty state
 * or the providers with their categories. Separately, it fetches vendors on the IO scheduler and
 * writes them into the default Realm inside a transaction. showProvider updates the view's name
 * and logs an analytics event.
 */
package com.welravia.mainapp.servicesandoffers.presenter.providers

import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.Category
import com.welravia.mainapp.servicesandoffers.model.PreferredVendor
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.providers.ProviderListView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlin.Pair

class BusinessListPresenter :
    BasePresenter<ProviderListView>() {

    // Pairs the vendor list with its categories, keeping one category per name.
    object BusinessCategoryMapper : Function<List<PreferredVendor>, Flowable<Pair<List<PreferredVendor>, List<Category>>>> {

        override fun apply(businessList: List<PreferredVendor>): Flowable<Pair<List<PreferredVendor>, List<Category>>> {
            // Vendors with no provider, or whose provider has no category, contribute nothing, so
            // this list can be shorter than businessList.
            val categoryList = businessList
                .mapNotNull { it.provider?.category }

            val uniqueCategoryNames = HashSet<String?>()
            val uniqueCategoryList = arrayListOf<Category>()
            categoryList.forEach {
                // HashSet.add returns false for a name already seen, so only the first category
                // per name survives, in vendor order; for names A, B, A the result is [A, B]. A
                // null name is also kept at most once.
                if (uniqueCategoryNames.add(it.name))
                    uniqueCategoryList.add(it)
                }

            // flatMap needs a Flowable, so each incoming list becomes exactly one emitted pair.
            return Flowable.just(Pair(businessList, uniqueCategoryList))
        }
    }


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val preferredVendorListDisposable = ServicesAndOffersRepository
            .observePreferredVendors()
            .flatMap(BusinessCategoryMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Vendors without a provider are skipped here, just as the mapper skipped them
                // when collecting categories.
                val providerList = it.first
                    .mapNotNull { it.provider }

                // The empty state also appears when vendors exist but none of them carries a
                // provider.
                if (providerList.isEmpty()) {
                    viewState.showEmptyState(R.string.empty_list_businesses_title.getString(),
                            R.string.empty_list_businesses_description.getString(),
                            R.drawable.ic_no_businesses)
                } else {
                    viewState.showProviders(providerList, it.second)
                }
            }


        addDisposables(preferredVendorListDisposable)
        // The businesses shown are fetched when the list opens and stored for the query above.
        addDisposables(ServicesAndOffersRepository.fetchPreferredVendors().subscribeOn(Schedulers.io())
                .subscribe({ vendors -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { ServicesAndOffersRepository.syncPreferredVendors(vendors, it) } } }, {}))
    }

    fun showProvider(provider: ServiceProvider) {
        viewState.setProviderName(provider.displayName)
        // The category name is null when the provider has no category.
        getFirebaseAnalytics().logBlEvent("Local_Business_Viewed",
                bundleOf("Business_category" to provider.category?.name))
    }
}
