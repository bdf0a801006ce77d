/*
 * Callback for repair request items: a click passes both the View and the request, while selection
 * and long click pass only the RepairRequest.
 */
package com.welravia.mainapp.requests.view.adapters;

import android.view.View;

import com.welravia.mainapp.requests.model.RepairRequest;

public interface RequestItemListener {
    void onItemClick(View view, RepairRequest repairRequest);
    void onItemSelected(RepairRequest repairRequest);
    void onItemLongClick(RepairRequest repairRequest);
}
