package com.welravia.mainapp.servicesandoffers.view.contracts

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the services pager: opens a request's details, or goes on with a form chosen.
 */
interface ServicesPagerView : BaseView {
    fun openRequestInfo(requestId: String?, providerId: String?)

    fun submitRequest(serviceId: String?, providerId: String?)
}
