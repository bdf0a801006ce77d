package com.welravia.mainapp.profile.view;

import com.welravia.mainapp.core.view.base.BaseView;

public interface UserFeedbackView extends
        e.a.a.g_2,
        BaseView {

    /**
     * ChangePasswordViewMulticaster forwards this call to every attached ChangePasswordView2.
     */
    void onUserFeedbackSent();

}
