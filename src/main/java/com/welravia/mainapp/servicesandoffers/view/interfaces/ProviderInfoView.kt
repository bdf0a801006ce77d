package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.google.android.gms.maps.model.LatLng
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A provider's (business's) information.
 */
interface ProviderInfoView : BaseView {
    fun showMapLocation(location: LatLng?)

    fun showProviderName(name: String?)

    fun showHoursOfOperation(hoursOfOperation: String?)

    fun showDirectionsInfo(directionsInfo: String?)

    fun showCallInfo(callInfo: String?)

    fun showEmailInfo(emailInfo: String?)

    fun showWebsiteInfo(websiteInfo: String?)

    fun showProviderImage(providerImageUrl: String?)

    fun showAbout(about: String)

    fun setAboutVisible(shouldBeVisible: Boolean)
}
