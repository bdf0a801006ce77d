package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * The lifestyle screen: its modules.
 */
interface LifestyleView : MvpView {
    fun showLifestyleModules(modules: List<Module>)

    fun showModule(module: Module)

    fun showError(message: String)
}
