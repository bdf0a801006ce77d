/*
 * Runs the change-password screen: the three setters store the fields and, after each change, pass
 * to the view whether all three are non-blank. A click first checks that the new password differs
 * from the current one and that the confirmation matches, then sends the current and new values
 * through BLClient. The request runs on the io scheduler, and the view is updated on the main
 * thread. Failures are turned into one dialog message. On start, restricted occupants get disabled
 * fields and an access message.
 */
package com.welravia.mainapp.profile.presenter

import com.welravia.clancyquay.R
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.network.errors.BLApiError
import com.welravia.mainapp.profile.model.PasswordUpdate
import com.welravia.mainapp.profile.view.ChangePasswordView
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordPresenter : BasePresenter<ChangePasswordView>() {
    private var currentPassword: String? = null
    private var newPassword: String? = null
    private var confirmPassword: String? = null

    override fun onStart() {
        super.onStart()

        // When there is no current occupant, or the occupant is not restricted, the form stays as
        // it is; read-only occupants see the read-only text and other restricted occupants see the
        // staff-access text.
        val unitLookupRepository = UnitLookupRepository.instance
        unitLookupRepository.getCurrentOccupant()?.let { occupant ->
            if (occupant.isRestricted) {
                view.disableFields()
                view.showStaffMessage((if (occupant.isReadOnly) R.string.error_message_read_only_access else R.string.error_message_staff_access).getString())
            }
        }
    }

    fun onChangePasswordClick() {
        if (validatePasswords()) {
            // Nothing is sent unless both validation checks pass; the disposable is handed to
            // BasePresenter through addDisposable.
            val disposable = BLClient.updatePassword(PasswordUpdate(currentPassword, newPassword))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // doOnSubscribe runs before the request starts, so the container is hidden
                        // and the dialog is shown as soon as the call begins.
                        view.hideContainer()
                        view.showProgressDialog(true)
                    }
                    .subscribe({
                        view.showProgressDialog(false)
                        view.hideProgressIndicator()
                    }, {
                        view.showProgressDialog(false)
                        // Network failures map to the connectivity text; anything that is not a
                        // RetrofitException, or is another kind, maps to the unknown-error text.
                        val errorMessage: String = if (it is RetrofitException) {
                            when (it.kind) {
                                RetrofitException.Kind.NETWORK -> R.string.no_connectivity_text.getString()
                                RetrofitException.Kind.UNEXPECTED -> {
                                    val unknownError = it.cause as? BLApiError

                                    // The server's display message is compared with the localized
                                    // wrong-password string; only an exact match produces the
                                    // current-password validation text, and a missing or
                                    // non-BLApiError cause falls through to the unknown-error
                                    // text.
                                    if (unknownError?.displayMessage() == R.string.wrong_current_password_error.getString()) {
                                        R.string.login_and_password_current_password_validation_error.getString()
                                    } else {
                                        R.string.error_unknown.getString()
                                    }
                                }

                                else -> R.string.error_unknown.getString()
                            }
                        } else {
                            R.string.error_unknown.getString()
                        }

                        view.showMessageDialog(errorMessage, null)
                    })

            addDisposable(disposable)
        }
    }

    private fun validatePasswords(): Boolean {
        // Both checks are worked out before either error is shown, so both errors can appear
        // together; for example current="abc", new="abc", confirm="abd" shows both errors and
        // returns false.
        val passwordsAreDifferent = newPassword != currentPassword
        val newPasswordsMatch = newPassword == confirmPassword

        if (!passwordsAreDifferent) {
            view.showNewPasswordValidationError()
        }

        if (!newPasswordsMatch) {
            view.showConfirmNewPasswordValidationError()
        }

        return passwordsAreDifferent && newPasswordsMatch
    }

    private fun updateSubmitEnabled() {
        // isNullOrBlank treats whitespace-only input as empty, so "   " in any field makes this
        // false.
        val isSubmitEnabled = !currentPassword.isNullOrBlank() && !newPassword.isNullOrBlank() && !confirmPassword.isNullOrBlank()

        view.setLoading(isSubmitEnabled)
    }

    fun setCurrentPassword(currentPassword: String?) {
        this.currentPassword = currentPassword
        updateSubmitEnabled()
    }

    fun setNewPassword(newPassword: String?) {
        this.newPassword = newPassword
        updateSubmitEnabled()
    }

    fun setConfirmPassword(confirmPassword: String?) {
        this.confirmPassword = confirmPassword
        updateSubmitEnabled()
    }
}
