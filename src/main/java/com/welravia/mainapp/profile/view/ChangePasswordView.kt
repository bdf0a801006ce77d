/*
 * Commands that the presenter sends through ChangePasswordViewState: disabling fields, messages,
 * progress, validation errors and loading.
 */
package com.welravia.mainapp.profile.view

import com.arellomobile.mvp.MvpView

/** The change-password form. */
interface ChangePasswordView : MvpView {
    fun disableFields()
    fun showStaffMessage(message: String)
    fun hideContainer()
    fun showProgressDialog(show: Boolean)
    fun hideProgressIndicator()
    fun showMessageDialog(text: String, desc: String?)
    fun showNewPasswordValidationError()
    fun showConfirmNewPasswordValidationError()
    fun setLoading(show: Boolean)
}
