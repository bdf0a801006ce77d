/*
 * Records analytics for the provider info screen opened from a service form, tagging events with
 * the form's name and id. On first view attach it loads the form for providerId through
 * getServiceRequestForm, delivers it on the main thread and keeps it for the track methods. Events
 * sent before the load completes, or after it fails, carry null name and id. Event names differ
 * from the request-based presenter by lacking the "_From_Open" suffix.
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

class ServiceFormDetailsProviderInfoPresenter(private val providerId: String?) : ProviderInfoPresenter(null) {

    /**
     * Null until the load succeeds; the track methods read it as is.
     */
    private var serviceForm: ServiceForm? = null

    override fun trackProviderInfoViewed() {
        getFirebaseAnalytics().logBlEvent("Services_Viewed_Provider_Info", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackCallClick() {
        getFirebaseAnalytics().logBlEvent("Services_Call", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackEmailClick() {
        getFirebaseAnalytics().logBlEvent("Services_Email", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackWebsiteClick() {
        getFirebaseAnalytics().logBlEvent("Services_Website", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun trackDirectionsClick() {
        getFirebaseAnalytics().logBlEvent("Services_Directions", bundleOf(Pair("Service_Name", serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceForm?.formId)))
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A null or blank providerId skips the load, so serviceForm stays null and every event
        // carries null form details.
        providerId.letIfNotBlank {
            val disposable = ServicesAndOffersRepository.getServiceRequestForm(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The emitted value is the form itself, so nothing needs unwrapping.
                        serviceForm = it
                    }, {
                        // loading errors are ignored
                    })

            addDisposables(disposable)
        }
    }
}
