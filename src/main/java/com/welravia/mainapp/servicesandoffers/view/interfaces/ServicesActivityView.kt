package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * The services screens' host: opens a form, or the services waiver first.
 */
interface ServicesActivityView : MvpView {
    fun openSubServices(serviceId: String?, title: String?)

    fun openDisclaimer()
}
