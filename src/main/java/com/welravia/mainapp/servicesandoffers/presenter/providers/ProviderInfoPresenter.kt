/*
 * Backs the provider detail screen. onFirstViewAttach calls the view-tracking hook, then loads the
 * provider for providerId and assigns it on the main thread. The provider property's observer then
 * pushes every displayed field, including the built address, to the view. showHeader and
 * addMarkerToMap read whatever provider is current, so calling them before the load produces empty
 * or null output. The track methods log analytics events tagged with the category name.
 * trackProviderInfoViewed and onStart2 are empty open hooks here.
 */
package com.welravia.mainapp.servicesandoffers.presenter.providers

import android.location.Geocoder
import androidx.core.os.bundleOf
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.isNetworkConnected
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.utils.parseLatLng
import com.welravia.mainapp.core.utils.toUrl
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.interfaces.ProviderInfoView
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * A null or blank providerId means no load is started, and provider stays null unless it is set
 * from outside.
 */
open class ProviderInfoPresenter(private val providerId: String?) :
    BasePresenter<ProviderInfoView>() {

    // Pushes every field to the view whenever a new provider is set.
    var provider: ServiceProvider? by observableWithDidSet<ServiceProvider?>(null) {
        viewState.showProviderName(provider?.name)
        viewState.showProviderImage(provider?.imageUrl)
        viewState.showCallInfo(provider?.phone)
        viewState.showHoursOfOperation(provider?.hoursOfOperation)
        viewState.showEmailInfo(provider?.email)
        viewState.showWebsiteInfo(provider?.website?.letIfNotBlank { it.toUrl() })
        // Only the visibility depends on the description; its text, with the subtitle, reaches
        // the view through showHeader.
        viewState.setAboutVisible(!provider?.description.isNullOrBlank())
        // Passes an empty string when the provider is null or all address parts are blank.
        viewState.showDirectionsInfo(buildAddress())
    }

    private fun buildAddress(): String {
        val resultAddress = StringBuilder()
        provider?.addressLine1?.letIfNotBlank { resultAddress.append(it) }
        provider?.addressLine2?.letIfNotBlank {
            if (resultAddress.isNotEmpty()) resultAddress.append(", ");
            resultAddress.append(it)
        }
        provider?.city?.letIfNotBlank { city ->
            if (resultAddress.isNotEmpty()) resultAddress.append(", ");
            resultAddress.append(city)
        }
        provider?.zipCode?.letIfNotBlank { zip ->
            if (resultAddress.isNotEmpty()) resultAddress.append(", ");
            resultAddress.append(zip)
        }
        return resultAddress.toString()
    }

    /**
     * It runs from onFirstViewAttach before the load starts, so an override sees the provider's
     * initial null unless it was set earlier.
     */
    open fun trackProviderInfoViewed() {
    }

    open fun trackMapClick() {
        getFirebaseAnalytics().logBlEvent("Local_Business_Map_Click",
                bundleOf("Business_category" to provider?.category?.name))
    }

    open fun onStart2() {
    }

    open fun trackWebsiteClick (){
        getFirebaseAnalytics().logBlEvent("Local_Business_Website",
            bundleOf("Business_category" to provider?.category?.name))
    }


    fun showHeader (){
        // The subtitle is upper-cased with the device locale, followed by two HTML line breaks and
        // the description. Missing parts become empty strings, so a null provider yields just
        // "<br><br>".
        val headertxt = provider?.subtitle?.uppercase(Locale.getDefault()).orEmpty() + "<br><br>"  + provider?.description.orEmpty()
        viewState.showAbout(headertxt)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        trackProviderInfoViewed()
        providerId.letIfNotBlank {
            // The result is observed on the main thread because assigning provider triggers the
            // view calls in its observer.
            val disposable = ServicesAndOffersRepository
                .getProvider(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ provider = it
                }, {

                })
            addDisposables(disposable)
        }
    }

    // Uses the stored coordinates when they parse, otherwise geocodes the postal address.
    fun addMarkerToMap() {
        // The stored address text is parsed as coordinates. A null location, a null address or a
        // parse that yields null falls through to geocoding.
        val latLng = provider?.location?.address?.let { parseLatLng(it) }
        if (latLng != null) {
            viewState.showMapLocation(latLng)
            return
        }

        // Every path that does not find coordinates still calls showMapLocation(null), so the view
        // always gets an answer.
        buildAddress().letIfNotBlank { address ->
            if (isNetworkConnected()) {
                // Geocoder.getFromLocationName blocks, hence the IO scheduler. With a max of 1
                // result, at most one match is used.
                val disposable = Single.just(Geocoder(getApplicationContext()))
                        .flatMap { Single.just(it.getFromLocationName(address, 1)) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // An empty match list gives a null LatLng, which the view receives as
                            // "no location".
                            val latLng = it.firstOrNull()?.let { LatLng(it.latitude, it.longitude) }
                            viewState.showMapLocation(latLng)
                        }, {
                            // Any geocoding error reports no location.
                            viewState.showMapLocation(null)
                        })
                addDisposables(disposable)
            } else {
                // When offline, no geocoding is attempted.
                viewState.showMapLocation(null)
            }
        } ?: viewState.showMapLocation(null)
    }
    fun trackAboutUsClick() {
        getFirebaseAnalytics().logBlEvent("Local_Business_About_Us",
            bundleOf("Business_category" to provider?.category?.name))
    }

    open fun trackCallClick() {
        getFirebaseAnalytics().logBlEvent("Local_Business_Call",
            bundleOf("Business_category" to provider?.category?.name))
    }

    open fun trackDirectionsClick() {
        getFirebaseAnalytics().logBlEvent("Local_Business_Directions",
            bundleOf("Business_category" to provider?.category?.name))
    }
    /**
     * In every track method, the category name is null if the provider has not loaded yet or has
     * no category.
     */
    open fun trackEmailClick() {
        getFirebaseAnalytics().logBlEvent("Local_Business_Email",
            bundleOf("Business_category" to provider?.category?.name))
    }
}
