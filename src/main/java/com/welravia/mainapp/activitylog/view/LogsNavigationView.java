package com.welravia.mainapp.activitylog.view;

import com.welravia.mainapp.core.view.base.BaseView;

/**
 * backToLogs takes no arguments, so its command carries only its tag.
 */
public interface LogsNavigationView extends e.a.a.g_2, BaseView {
    void backToLogs();
}
