/*
 * Combines MvpView and BaseView and adds the single callback onUserFeedbackSent.
 */
package com.welravia.mainapp.profile.view;

import com.arellomobile.mvp.MvpView;

import com.welravia.mainapp.core.view.interfaces.BaseView;

public interface UserFeedbackView extends
        MvpView,
        BaseView {

    void onUserFeedbackSent();

}
