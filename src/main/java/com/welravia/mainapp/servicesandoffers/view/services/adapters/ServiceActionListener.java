/*
 * Callback that receives the ServiceRequest the user opened.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters;

import com.welravia.mainapp.servicesandoffers.model.ServiceRequest;

public interface ServiceActionListener {
    void onServiceOpened(ServiceRequest serviceRequest);
}
