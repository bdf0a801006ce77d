package com.welravia.mainapp.servicesandoffers.view.mvp

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of the offers list: opens an offer's details.
 */
interface OffersView : BaseView {
    fun showOfferDetails(offerId: String, providerId: String)
}
