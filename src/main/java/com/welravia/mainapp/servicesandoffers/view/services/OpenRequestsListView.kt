package com.welravia.mainapp.servicesandoffers.view.services

import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The occupant's open service requests.
 */
interface OpenRequestsListView : BaseView {
    fun showEmptyState(title: String, description: String, image: Int)

    fun showServices(services: List<ServiceRequest>)

    fun openRequestInfo(requestId: String?, providerId: String?)

    fun showOpenRequestsCount(count: Int)

    fun setLoadingState(isLoading: Boolean)
}
