package com.welravia.mainapp.servicesandoffers.view.offers.adapters

/**
 * A row of the offers list: a category header ([SectionItem]) or an offer ([OfferItem]).
 */
sealed class ListItem
