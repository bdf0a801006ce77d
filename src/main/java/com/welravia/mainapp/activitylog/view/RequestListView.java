/*
 * Adds list content to RequestListBaseView: a staff message, the repair requests, their count and
 * whether the new-request button shows. ErrorView and StatusView are mixed in.
 */
package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.core.view.ErrorView;
import com.welravia.mainapp.core.view.StatusView;
import com.welravia.mainapp.requests.model.RepairRequest;

import java.util.List;

public interface RequestListView extends
        RequestListBaseView,
        ErrorView,
        StatusView {

    void showStaffMessage(String message);
    void showData(List<RepairRequest> items);

    void showRepairRequestsCount(int count);

    void showNewRequestButton(boolean visible);
}
