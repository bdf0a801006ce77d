package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of a service form: confirms the request submitted.
 */
interface ServiceFormDetailsView : BaseView {
    fun showConfirmation()
}
