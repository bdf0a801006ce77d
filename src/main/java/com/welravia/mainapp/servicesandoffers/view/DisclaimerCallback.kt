package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the lifestyle disclaimer for offers: shows the offers once it is accepted.
 */
interface DisclaimerCallback : BaseView {
    fun showLocalOffers()
}
