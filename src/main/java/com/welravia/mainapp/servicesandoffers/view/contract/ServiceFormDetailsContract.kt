package com.welravia.mainapp.servicesandoffers.view.contract

import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.unitlookup.model.Occupant
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * A service form to fill in and submit.
 */
interface ServiceFormDetailsContract : MvpView {
    fun showError(errorMessage: String?)

    fun bindForm(serviceProvider: ServiceProvider?, form: ServiceForm, activeOccupant: Occupant?)

    fun refresh()
}
