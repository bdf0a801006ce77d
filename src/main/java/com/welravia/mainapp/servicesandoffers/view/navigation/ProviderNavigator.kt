package com.welravia.mainapp.servicesandoffers.view.navigation

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the local businesses screens.
 */
interface ProviderNavigator : BaseView {
    fun showProviderList()

    fun showProviderInfo(provider: String?)
}
