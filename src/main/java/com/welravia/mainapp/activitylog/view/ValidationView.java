/*
 * Adds showValidationMessage to the backToLogs call inherited from LogsNavigationView.
 */
package com.welravia.mainapp.activitylog.view;

public interface ValidationView extends LogsNavigationView {
    void showValidationMessage(String message);
}
