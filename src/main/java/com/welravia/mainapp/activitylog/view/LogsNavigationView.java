/*
 * Adds a single backToLogs call on top of MvpView and BaseView; ValidationView builds on it.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

import com.welravia.mainapp.core.view.interfaces.BaseView;

public interface LogsNavigationView extends MvpView, BaseView {
    void backToLogs();
}
