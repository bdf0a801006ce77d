/*
 * Combines MvpView and BaseView and adds a single openActivityLog call.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

import com.welravia.mainapp.core.view.interfaces.BaseView;

public interface LogActivityView extends MvpView, BaseView {
    void openActivityLog(String categoryId);
}
