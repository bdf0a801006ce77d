package com.welravia.mainapp.profile.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Host of the login-and-password tab: opens the change-password form. */
interface LoginAndPasswordViewModel : BaseView {
    fun openChangePassword()
}
