package com.welravia.mainapp.servicesandoffers.view

/**
 * The lifestyle module whose disclaimer is shown.
 */
enum class DisclaimerDestination {
    OFFERS,
    BUSINESSES
}
