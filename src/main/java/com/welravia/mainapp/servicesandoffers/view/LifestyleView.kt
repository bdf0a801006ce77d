package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The lifestyle screen: its modules.
 */
interface LifestyleView : BaseView {
    fun showLifestyleModules(modules: List<Module>)

    fun showModule(module: Module)

    fun showError(message: String)
}
