/*
 * Callback that reports a selected request by its string identifier.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters;

public interface RequestIdListener {

    void onRequestIdSelected(String requestID);
}
