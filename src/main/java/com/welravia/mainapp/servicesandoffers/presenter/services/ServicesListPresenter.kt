/*
 * Shows the list of service request forms and records when one is opened. On first view attach it
 * observes the repository's forms on the main thread. Each emission either shows the list or shows
 * an empty state with fixed title, description and icon. showServiceForm asks the view to open a
 * form and then logs an analytics event for it.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.contract.ServicesListContract
import io.reactivex.android.schedulers.AndroidSchedulers

class ServicesListPresenter : BasePresenter<ServicesListContract>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposables(ServicesAndOffersRepository.observeServiceRequestForms()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Re-evaluated on every emission, so the screen switches between the empty
                    // state and the list as the data changes.
                    if(it.isEmpty()) {
                        viewState.showEmptyState(R.string.empty_list_services_title.getString(), R.string.empty_list_services_description.getString(), R.drawable.ic_no_services)
                    } else {
                        viewState.showServices(it)
                    }
                }, {
                    // loading errors are ignored
                }))
    }

    fun showServiceForm(form: ServiceForm) {
        // Passes the form's id and its provider's id; a form without a provider sends a null
        // provider id.
        viewState.notifyServiceRequest(form.id, form.provider?.id)
        // Analytics uses formId, while the view gets id.
        getFirebaseAnalytics().logBlEvent("Services_Viewed_Individual", bundleOf(Pair("Service_Name", form.serviceName), Pair("Service_Request_Form_Id", form.formId)))
    }
}
