package com.welravia.mainapp.mvp.viewstates;

import com.welravia.mainapp.activitylog.view.LogActivityViewState;

/**
 * The view state of the repair request's activity log (LogActivityListView), under the name its provider uses.
 */
public class RequestHistoryPresenterImpl extends LogActivityViewState {
}
