package com.welravia.mainapp.core.view.interfaces

import androidx.annotation.StringRes

/**
 * View contract of the confirmation screen, driven by a CoreBasePresenter.
 */
interface ConfirmationActions : BaseView {
    fun onConfirmed()
    fun showConfirmation(confirmation: String)
    fun showSnackBar(@StringRes messageRes: Int)
}
