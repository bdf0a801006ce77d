package com.welravia.mainapp.servicesandoffers.view.services

import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A service request's information.
 */
interface RequestInfoView : BaseView {
    fun showServiceRequest(serviceRequest: ServiceRequest)
}
