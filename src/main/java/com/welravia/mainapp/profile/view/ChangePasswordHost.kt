package com.welravia.mainapp.profile.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Host of the change-password form, told when the password was changed. */
interface ChangePasswordHost : BaseView {
    fun onPasswordChanged()
}
