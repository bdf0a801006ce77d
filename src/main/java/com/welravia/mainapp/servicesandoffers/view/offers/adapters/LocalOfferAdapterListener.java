/*
 * Callback through which an offers adapter reports a tapped offer or a tapped provider name.
 */
package com.welravia.mainapp.servicesandoffers.view.offers.adapters;

import com.welravia.mainapp.servicesandoffers.model.Offer;

public interface LocalOfferAdapterListener {

    void onOfferSelected(Offer offer);

    void onProviderNameClick(String providerName);
}
