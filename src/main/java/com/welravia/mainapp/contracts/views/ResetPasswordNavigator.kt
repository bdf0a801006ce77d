package com.welravia.mainapp.contracts.views

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The reset password activity, host of the new password screen: shows the result.
 */
interface ResetPasswordNavigator : BaseView {
    fun showResultScreen(isSuccess: Boolean, title: String, message: String)
}
