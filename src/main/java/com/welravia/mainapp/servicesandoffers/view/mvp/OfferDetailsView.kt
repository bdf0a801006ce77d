package com.welravia.mainapp.servicesandoffers.view.mvp

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * An offer's details.
 */
interface OfferDetailsView : BaseView {
    fun showOfferInfo(url: String?, urlDescription: String?, description: String?, contactInfo: String?)

    fun showProviderInfo(providerImageUrl: String?, providerName: String?, offerName: String?, startDate: String?, expirationDate: String?)

    fun showPromoCodeInfo(codeName: String?, expirationDate: String?)
}
