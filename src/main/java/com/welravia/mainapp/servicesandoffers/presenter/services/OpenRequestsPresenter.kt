/*
 * Drives the open service requests list. It streams the repository's requests to the view, turns
 * network state into a loading flag, and logs analytics when a request is opened or the screen is
 * shown. Both subscriptions start on first view attach and are registered through addDisposables.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.services.OpenRequestsListView
import io.reactivex.android.schedulers.AndroidSchedulers

class OpenRequestsPresenter : BasePresenter<OpenRequestsListView>() {

    fun showRequestDetails(serviceRequest: ServiceRequest) {
        serviceRequest.run {
            // The provider id passed on is null when the request has no form or the form has no
            // provider.
            viewState.openRequestInfo(id, serviceForm?.provider?.id)
        }
        getFirebaseAnalytics().logBlEvent(
                "Services_Viewed_Specific_Req",
                bundleOf("Service_Name" to serviceRequest.serviceForm?.name, "Service_Request_Form_Id" to serviceRequest.serviceForm?.formId))
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Errors from the request stream are dropped by the empty handler, and the network value
        // is inverted, so a false value sets loading to true.
        addDisposables(ServicesAndOffersRepository
                .instance.observeServiceRequests()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isEmpty())
                        viewState.showEmptyState(R.string.empty_list_open_requests.getString(), "", 0)
                    else
                        viewState.showServices(it)
                    // The count is sent on every emission, including 0 alongside the empty state.
                    viewState.showOpenRequestsCount(it.size)
                }, {}),
                NetworkMonitor.networkFlowable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe { viewState.setLoadingState(!it) })
    }

    fun logScreenView() {
        getFirebaseAnalytics().logBlEvent("Services_Open_Requests")
    }
}
