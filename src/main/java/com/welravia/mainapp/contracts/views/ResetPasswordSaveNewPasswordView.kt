/*
 * The screen can hide its content, show progress, errors or a result message, flag a mismatched
 * confirmation and toggle saving.
 */
package com.welravia.mainapp.contracts.views

import com.arellomobile.mvp.MvpView

/**
 * The new password screen, as ResetPasswordSavePresenter drives it.
 */
interface ResetPasswordSaveNewPasswordView : MvpView {
    fun hideContent()
    fun showError(errorMessage: String)
    fun setProgressVisible(visible: Boolean)
    fun showMessage(success: Boolean, title: String, message: String)
    fun showConfirmNewPasswordError()
    fun setSaveEnabled(enabled: Boolean)
}
