package com.welravia.mainapp.profile.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Host of the profile screen: opens the feedback screen. */
interface ProfileMvpView : BaseView {
    fun openSendUserFeedback()
}
