package com.welravia.mainapp.contracts.views

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The reset password activity, host of the reset request screen.
 */
interface ResetPasswordView : BaseView {
    fun showSuccessMessage()
}
