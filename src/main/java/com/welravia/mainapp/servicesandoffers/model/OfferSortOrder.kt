package com.welravia.mainapp.servicesandoffers.model

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString

/**
 * The orders the offers list can be sorted in.
 */
enum class OfferSortOrder(private val titleRes: Int) {
    MOST_RECENT(R.string.lifestyle_offer_sort_most_recent),
    CATEGORY(R.string.lifestyle_offer_sort_category),
    DISTANCE(R.string.lifestyle_offer_sort_distance);

    override fun toString(): String = titleRes.getString()
}
