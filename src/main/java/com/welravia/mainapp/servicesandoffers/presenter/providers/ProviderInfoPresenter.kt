package com.welravia.mainapp.servicesandoffers.presenter.providers

import android.location.Geocoder
import androidx.core.os.bundleOf
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.WebUtils
import com.welravia.mainapp.core.utils.applicationContext
import com.welravia.mainapp.core.utils.firebaseAnalytics
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.utils.parseLatLng
import com.welravia.mainapp.core.utils.toUrl
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.providers.ProviderInfoView
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

open class ProviderInfoPresenter(private val providerId: String) :
    BasePresenter<ProviderInfoView>() {

    // Pushes every field to the view whenever a new provider is set.
    var provider: ServiceProvider? by observableWithDidSet<ServiceProvider?>(null) {
        viewState.setName(provider?.name)
        viewState.setSubtitle(provider?.subtitle)
        viewState.setPhone(provider?.phone)
        viewState.setAboutUs(provider?.aboutUs)
        viewState.setEmail(provider?.email)
        // A blank website becomes null here, so toUrl only ever sees non-blank text.
        viewState.setWebsite(provider?.website?.letIfNotBlank { toUrl(it) })
        // Only the visibility depends on the description; its text reaches the view through
        // showHeader.
        viewState.setDescriptionVisible(!provider?.description.isNullOrBlank())
        viewState.setAddress(buildAddress())
    }

    /**
     * Joins the non-blank parts with ", ", adding a separator only once something is already
     * written, so there is never a leading or doubled comma. Line 1 "12 Main St", blank line 2,
     * city "Springfield" and zip "01101" give "12 Main St, Springfield, 01101". If every part is
     * null or blank, the result is "".
     */
    private fun buildAddress(): String {
        val resultAddress = StringBuilder()
        provider?.addressLine1?.letIfNotBlank { resultAddress.append(it) }
        provider?.addressLine2?.letIfNotBlank {
            if (resultAddress.isNotEmpty()) resultAddress.append(", ");
            resultAddress.append(it)
        }
        provider?.address?.city?.letIfNotBlank { city ->
            if (resultAddress.isNotEmpty()) resultAddress.append(", ");
            resultAddress.append(city)
        }
        provider?.zipCode?.letIfNotBlank { zip ->
            if (resultAddress.isNotEmpty()) resultAddress.append(", ");
            resultAddress.append(zip)
        }
        return resultAddress.toString()
    }

    open fun trackMapClick() {
        firebaseAnalytics.logBlEvent("Local_Business_Map_Click",
                bundleOf("Business_category" to provider?.category?.name))
    }

    open fun onStart2() {
    }

    open fun trackWebsiteClick (){
        firebaseAnalytics.logBlEvent("Local_Business_Website",
            bundleOf("Business_category" to provider?.category?.name))
    }


    fun showHeader (){
        // The subtitle is uppercased in the default locale and separated from the description by
        // two <br> tags.
        val headertxt = provider?.subtitle?.uppercase(Locale.getDefault()) + "<br><br>"  + provider?.description
        viewState.setHeaderText(headertxt)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A blank id skips the load, so provider stays null and the view keeps its initial state.
        providerId.letIfNotBlank {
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
        // Stored coordinates take priority. Geocoding runs only when they are missing or fail to
        // parse.
        val latLng = provider?.location?.address?.let { parseLatLng(it) }
        if (latLng != null) {
            viewState.setMapMarker(latLng)
            return
        }

        // Every path that does not find coordinates still calls setMapMarker(null), so the view
        // always gets an answer.
        buildAddress().letIfNotBlank { address ->
            if (WebUtils.isNetworkConnected()) {
                // getFromLocationName blocks, so the lookup runs on the io scheduler and asks for
                // at most one result.
                val disposable = Single.just(Geocoder(applicationContext))
                        .flatMap { Single.just(it.getFromLocationName(address, 1)) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // An empty result list gives a null marker.
                            val latLng = it.firstOrNull()?.let { LatLng(it.latitude, it.longitude) }
                            viewState.setMapMarker(latLng)
                        }, {
                            viewState.setMapMarker(null)
                        })
                addDisposables(disposable)
            } else {
                viewState.setMapMarker(null)
            }
        } ?: viewState.setMapMarker(null)
    }
    fun trackAboutUsClick() {
        firebaseAnalytics.logBlEvent("Local_Business_About_Us",
            bundleOf("Business_category" to provider?.category?.name))
    }

    open fun trackCallClick() {
        firebaseAnalytics.logBlEvent("Local_Business_Call",
            bundleOf("Business_category" to provider?.category?.name))
    }

    open fun trackDirectionsClick() {
        firebaseAnalytics.logBlEvent("Local_Business_Directions",
            bundleOf("Business_category" to provider?.category?.name))
    }
    open fun trackEmailClick() {
        firebaseAnalytics.logBlEvent("Local_Business_Email",
            bundleOf("Business_category" to provider?.category?.name))
    }
}
