package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The services screens' host: opens a form, or the services waiver first.
 */
interface ServicesActivityView : BaseView {
    fun openSubServices(serviceId: String?, providerId: String?)

    fun openDisclaimer()
}
