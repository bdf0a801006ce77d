package com.welravia.mainapp.mvp.viewstates;

import com.welravia.mainapp.activitylog.view.SubcategoryPickerViewState;

/**
 * The view state of the repair request category picker (SubcategoryPickerView), under the name its provider uses.
 */
public class RequestDetailsViewState extends SubcategoryPickerViewState {
}
