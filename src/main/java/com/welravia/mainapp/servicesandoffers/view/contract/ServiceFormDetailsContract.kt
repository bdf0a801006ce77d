package com.welravia.mainapp.servicesandoffers.view.contract

import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.unitlookup.model.Occupant
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A service form to fill in and submit.
 */
interface ServiceFormDetailsContract : BaseView {
    fun showError(errorMessage: String?)

    fun bindForm(serviceProvider: ServiceProvider?, form: ServiceForm, activeOccupant: Occupant?)

    fun refresh()
}
