package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.core.view.interfaces.BaseView;

/**
 * Host of the repair request form: told when the form was submitted or cancelled.
 */
public interface FormCloseListener extends BaseView {
    void onRequestSubmitted();
    void onCancelRequested();
}
