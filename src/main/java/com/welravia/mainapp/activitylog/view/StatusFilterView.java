/*
 * Declares the two calls a presenter makes on the status picker: fill it with the statuses, then
 * close it.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;
import com.welravia.mainapp.core.view.interfaces.BaseView;
import com.welravia.mainapp.requests.model.RequestStatus;

import java.util.List;

/**
 * The status picker of a repair request.
 */
public interface StatusFilterView extends MvpView, BaseView {
    void showStatuses(List<RequestStatus> statuses);
    void close();
}
