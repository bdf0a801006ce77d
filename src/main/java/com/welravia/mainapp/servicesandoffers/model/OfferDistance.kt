package com.welravia.mainapp.servicesandoffers.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString

/**
 * The largest distances, in miles, the offers list can be filtered by; ANY applies no filter.
 */
enum class OfferDistance(val distance: Float?, private val titleRes: Int) {
    ANY(null, R.string.lifestyle_offer_distance_any),
    ONE_MILE(1f, R.string.lifestyle_offer_distance_1),
    FIVE_MILES(5f, R.string.lifestyle_offer_distance_5),
    TEN_MILES(10f, R.string.lifestyle_offer_distance_10),
    TWENTY_FIVE_MILES(25f, R.string.lifestyle_offer_distance_25);

    override fun toString(): String = titleRes.getString()
}
