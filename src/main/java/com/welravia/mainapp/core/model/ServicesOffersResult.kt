/*
 * Pairs a list of service requests and a list of offers in one result. Both lists default to null
 * and success defaults to true unless the caller says otherwise.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.servicesandoffers.model.OfferEntry
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest2

class ServicesOffersResult(val services: List<ServiceRequest2>?=null,
                           val offers: List<OfferEntry>?=null,
                           success: Boolean = true,
                           error: Throwable? = null) : BaseResult(success, error)
