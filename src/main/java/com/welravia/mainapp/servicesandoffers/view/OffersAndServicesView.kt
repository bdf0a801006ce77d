package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the lifestyle screen: opens a lifestyle module.
 */
interface OffersAndServicesView : BaseView {
    fun openModule(module: Module)
}
