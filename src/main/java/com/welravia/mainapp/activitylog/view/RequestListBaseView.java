package com.welravia.mainapp.activitylog.view;

import com.alexvasilkov.gestures.e.b;
import com.welravia.mainapp.core.view.base.BaseView;
import com.welravia.mainapp.core.view.holders.AttachmentItem;

import java.util.List;

/**
 * These methods are also implemented by RequestListViewState, so new ones need a command and an
 * override there too.
 */
public interface RequestListBaseView extends
        e.a.a.g_2,
        BaseView  {

    void openAttachments(b source, List<AttachmentItem> attachments);

    void openNewRepairRequest(boolean newRequest);

    void openRequestDetails(String requestId);
    void openRequestActivityLog(String requestId);
}
