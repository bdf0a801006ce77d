/*
 * Keeps the two typed passwords as state fed by the change callbacks and compares them only when
 * save is pressed. A matching pair goes to LoginRepository.resetPassword off the main thread, with
 * progress shown while it runs, and the boolean reply or the error becomes a message for the view.
 */
package com.welravia.mainapp.login.presenter

import com.welravia.clancyquay.R
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.contracts.views.ResetPasswordSaveNewPasswordView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.login.model.repository.LoginRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sets a new password with the token from the reset link: save is enabled once both fields are
 * filled in, the confirmation must match, and the result goes to the status screen.
 */
class ResetPasswordSavePresenter(private val token: String?) : BasePresenter<ResetPasswordSaveNewPasswordView>() {

    /**
     * Latest texts from the two fields; both start empty, which keeps save disabled.
     */
    private var newPassword = ""
    private var confirmPassword = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Save starts disabled since both fields are empty.
        viewState.setSaveEnabled(false)
    }

    fun onNewPasswordChanged(password: String) {
        newPassword = password
        viewState.setSaveEnabled(newPassword.isNotEmpty() && confirmPassword.isNotEmpty())
    }

    fun onConfirmPasswordChanged(password: String) {
        confirmPassword = password
        viewState.setSaveEnabled(newPassword.isNotEmpty() && confirmPassword.isNotEmpty())
    }

    fun onSaveClicked() {
        // The match is checked only here, not while typing; nothing is sent when the texts differ.
        if (newPassword != confirmPassword) {
            viewState.showConfirmNewPasswordError()
            return
        }
        viewState.hideContent()
        addDisposable(LoginRepository.resetPassword(token ?: "", newPassword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.setProgressVisible(true) }
            .doFinally { viewState.setProgressVisible(false) }
            .subscribe({ isSuccessful ->
                if (isSuccessful) {
                    // The server answered; a false reply is shown as an expired link.
                    viewState.showMessage(true, R.string.reset_password_success_title.getString(),
                        R.string.reset_password_saved_message.getString())
                } else {
                    viewState.showMessage(false, R.string.reset_password_failed_title.getString(),
                        R.string.reset_password_link_expired_message.getString())
                }
            }, {
                // Network failures get the no-connectivity text, other RetrofitExceptions their
                // own description, and anything else, or a missing description, the unknown-error
                // text.
                val error = when ((it as? RetrofitException)?.kind) {
                    RetrofitException.Kind.NETWORK -> R.string.no_connectivity_text.getString()
                    else -> (it as? RetrofitException)?.localizedDescription
                } ?: R.string.error_unknown.getString()
                viewState.showError(error)
            }))
    }
}
