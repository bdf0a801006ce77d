/*
 * Callback that hands a selected ServiceRequest to whoever implements it.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters;

import com.welravia.mainapp.servicesandoffers.model.ServiceRequest;

public interface ServiceSelectionListener {
    void onServiceSelected(ServiceRequest serviceRequest);
}
