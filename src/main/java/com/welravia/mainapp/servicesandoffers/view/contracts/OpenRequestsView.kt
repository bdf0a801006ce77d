package com.welravia.mainapp.servicesandoffers.view.contracts

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the open requests list: opens a request (request id, provider id) and shows their count.
 */
interface OpenRequestsView : BaseView {
    fun openRequestInfo(requestId: String?, providerId: String?)

    fun setOpenRequestsCount(count: Int)
}
