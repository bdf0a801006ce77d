package com.welravia.mainapp.servicesandoffers.view.services

import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * A service request's information.
 */
interface RequestInfoView : MvpView {
    fun showServiceRequest(serviceRequest: ServiceRequest)
}
