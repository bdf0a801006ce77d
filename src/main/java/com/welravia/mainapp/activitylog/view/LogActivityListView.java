/*
 * Adds a staff message and an ActivityLog list with a scrollToEnd flag to LogActivityView.
 */
package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.requests.model.ActivityLog;

import java.util.List;

public interface LogActivityListView extends LogActivityView{
    void showStaffMessage(String staffMessage);
    void showLogs(List<ActivityLog> logs, boolean scrollToEnd);
}
