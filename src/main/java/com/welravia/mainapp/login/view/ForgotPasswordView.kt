package com.welravia.mainapp.login.view

import com.arellomobile.mvp.MvpView

/**
 * The password reset request, as ForgotPasswordPresenter drives it and ResetPasswordFragment shows it.
 */
interface ForgotPasswordView : MvpView {
    fun hideKeyboard()
    fun showInputError(errorMessage: String)
    fun setProgressDialogVisible(isVisible: Boolean)
    fun setSearchEnabled(isEnabled: Boolean)
    fun onResetSuccess()
}
