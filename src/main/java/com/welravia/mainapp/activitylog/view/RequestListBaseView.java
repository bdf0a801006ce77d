/*
 * Declares the calls a presenter can make to open attachments from a view position, start a repair
 * request, or open one request's details or activity log by id. It extends MvpView and BaseView.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.welravia.mainapp.core.view.interfaces.BaseView;
import com.welravia.mainapp.core.view.holders.AttachmentItem;

import java.util.List;

public interface RequestListBaseView extends
        MvpView,
        BaseView  {

    void openAttachments(ViewPosition source, List<AttachmentItem> attachments);

    void openNewRepairRequest(boolean newRequest);

    void openRequestDetails(String requestId);
    void openRequestActivityLog(String requestId);
}
