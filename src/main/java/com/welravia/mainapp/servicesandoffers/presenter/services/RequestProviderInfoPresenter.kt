/*
 * Records analytics for the provider info screen opened from an existing service request, tagging
 * each event with that request's form name and id. On first view attach it fetches the request
 * through the repository, moves delivery to the main thread and keeps only the request's form. The
 * track methods read that field whenever they fire. Because the load is asynchronous, an event
 * sent before the result arrives, or after a failed load, carries null name and id. The
 * subscription is registered through addDisposables.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import androidx.core.os.bundleOf
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.presenter.providers.ProviderInfoPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads the service request's form so its name and id can go into the "_From_Open"
 * analytics events below.
 */
class RequestProviderInfoPresenter(private val serviceRequestId: String?) : ProviderInfoPresenter(null) {

    /**
     * Written only by the load callback on the main thread and read by every track method; stays
     * null until a load succeeds.
     */
    private var serviceForm : ServiceForm? = null

    override fun trackProviderInfoViewed() {
        // All five events send the same two keys, so a form that is still loading gives null
        // values in both.
        getFirebaseAnalytics().logBlEvent("Services_Viewed_Prov_From_Open", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackCallClick() {
        getFirebaseAnalytics().logBlEvent("Services_Call_From_Open", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackEmailClick() {
        getFirebaseAnalytics().logBlEvent("Services_Email_From_Open", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackWebsiteClick() {
        getFirebaseAnalytics().logBlEvent("Services_Website_From_Open", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackDirectionsClick() {
        getFirebaseAnalytics().logBlEvent("Services_Directions_From_Open", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A null or blank serviceRequestId skips the load, so every event from this screen carries null
        // form details.
        serviceRequestId.letIfNotBlank {
            val disposable = ServicesAndOffersRepository.getServiceRequest(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The request is not kept; only its serviceForm is, which may itself be
                        // null and then leaves the events without form details.
                        serviceForm = it.serviceForm
                    }, {
                        // loading errors are ignored
                    })

            addDisposables(disposable)
        }
    }
}
