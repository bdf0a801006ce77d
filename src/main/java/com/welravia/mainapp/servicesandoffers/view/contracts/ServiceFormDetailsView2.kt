package com.welravia.mainapp.servicesandoffers.view.contracts

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the service forms list: goes on with the form chosen (form id, provider id).
 */
interface ServiceFormDetailsView2 : BaseView {
    fun showRequestDetails(serviceId: String?, providerId: String?)
}
