/*
 * Wraps one Offer so it can appear as a row in the offers list.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.adapters

import com.welravia.mainapp.servicesandoffers.model.Offer

class OfferItem(val offer: Offer) : ListItem()
