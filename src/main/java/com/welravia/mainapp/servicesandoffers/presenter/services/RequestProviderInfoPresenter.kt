package com.welravia.mainapp.servicesandoffers.presenter.services

import androidx.core.os.bundleOf
import com.welravia.mainapp.core.utils.firebaseAnalytics
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.presenter.providers.ProviderInfoPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads the service request form for providerId so its name and id can go into the "_From_Open"
 * analytics events below.
 */
class RequestProviderInfoPresenter(private val providerId: String?) : ProviderInfoPresenter(null) {

    private var serviceForm : ServiceForm? = null

    override fun trackProviderInfoViewed() {
        // Until the form has loaded, or if loading failed, serviceForm is null and both event
        // parameters are sent as null.
        logBlEvent(firebaseAnalytics, "Services_Viewed_Prov_From_Open", bundleOf(Pair("Service_Name", serviceForm?.getServiceName()), Pair("Service_Request_Form_Id", serviceForm?.getFormId())))
    }

    override fun trackCallClick() {
        logBlEvent(firebaseAnalytics, "Services_Call_From_Open", bundleOf(Pair("Service_Name", serviceForm?.getServiceName()), Pair("Service_Request_Form_Id", serviceForm?.getFormId())))
    }

    override fun trackEmailClick() {
        logBlEvent(firebaseAnalytics, "Services_Email_From_Open", bundleOf(Pair("Service_Name", serviceForm?.getServiceName()), Pair("Service_Request_Form_Id", serviceForm?.getFormId())))
    }

    override fun trackWebsiteClick() {
        logBlEvent(firebaseAnalytics, "Services_Website_From_Open", bundleOf(Pair("Service_Name", serviceForm?.getServiceName()), Pair("Service_Request_Form_Id", serviceForm?.getFormId())))
    }

    override fun trackDirectionsClick() {
        logBlEvent(firebaseAnalytics, "Services_Directions_From_Open", bundleOf(Pair("Service_Name", serviceForm?.getServiceName()), Pair("Service_Request_Form_Id", serviceForm?.getFormId())))
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A null or blank providerId skips the load, so every event from this screen carries null
        // form details.
        providerId.letIfNotBlank {
            val disposable = ServicesAndOffersRepository.getServiceRequestForm(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only stored for analytics parameters; nothing is shown to the view.
                        serviceForm = it
                    }, {
                        // loading errors are ignored
                    })

            // Registered with the base presenter so the subscription can be disposed with it.
            addDisposables(disposable)
        }
    }
}
