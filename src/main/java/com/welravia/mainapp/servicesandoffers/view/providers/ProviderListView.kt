package com.welravia.mainapp.servicesandoffers.view.providers

import com.welravia.mainapp.servicesandoffers.model.Category
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The local businesses list, grouped by category.
 */
interface ProviderListView : BaseView {
    fun showEmptyState(title: String, description: String, imageRes: Int)

    fun showProviders(providers: List<ServiceProvider>, categories: List<Category>)

    fun setProviderName(name: String?)
}
