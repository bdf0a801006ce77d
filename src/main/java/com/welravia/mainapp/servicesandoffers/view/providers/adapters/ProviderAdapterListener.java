/*
 * Callback an adapter uses to report which service provider the user picked.
 */
package com.welravia.mainapp.servicesandoffers.view.providers.adapters;

import com.welravia.mainapp.servicesandoffers.model.ServiceProvider;

public interface ProviderAdapterListener {
    void onProviderSelected(ServiceProvider provider);
}
