package com.welravia.mainapp.mvp.viewstates;

import com.welravia.mainapp.activitylog.view.ValidationViewState;

/**
 * The view state of the new activity-log comment (ValidationView), under the name its provider uses.
 */
public class RequestEditorViewState extends ValidationViewState {
}
