package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.core.view.base.BaseView;

/**
 * Base for the activity log views; openActivityLog takes the id of the category to open.
 */
public interface LogActivityView extends e.a.a.g_2, BaseView {
    void openActivityLog(String categoryId);
}
