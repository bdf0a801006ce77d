package com.welravia.mainapp.servicesandoffers.view.contract

import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The list of service forms.
 */
interface ServicesListContract : BaseView {
    fun showEmptyState(title: String, description: String, image: Int)

    fun showServices(services: List<ServiceForm>)

    fun notifyServiceRequest(serviceId: String?, providerId: String?)
}
