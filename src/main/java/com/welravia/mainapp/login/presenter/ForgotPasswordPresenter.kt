/*
 * Sends a password-reset request for an email and reports the outcome to the view, and enables the
 * submit control only while the email field has text. The request runs on an IO thread and its
 * results come back on the main thread. The keyboard is hidden and a progress dialog is shown on
 * subscribe, and the dialog is hidden again in doFinally.
 */
package com.welravia.mainapp.login.presenter

import com.welravia.clancyquay.R
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.login.view.ForgotPasswordView
import com.welravia.mainapp.login.model.repository.LoginRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class ForgotPasswordPresenter : BasePresenter<ForgotPasswordView>() {

    fun requestPasswordReset(email: String?) {
        // A null email does nothing: no request is made and no feedback is shown.
        if (email != null) {
            kotlin.run {
                val disposable = LoginRepository
                        .forgotPassword(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            viewState.hideKeyboard()
                            viewState.setProgressDialogVisible(true)
                        }.doFinally(Action {
                            viewState.setProgressDialogVisible(false)
                        }).subscribe({ isSuccessful ->
                            if (isSuccessful) viewState.onResetSuccess()
                        }, {
                            val e = it as RetrofitException
                            // Network failures show the connectivity text. Other kinds use the
                            // exception's description, and if that is null the generic error is
                            // shown.
                            val error = when (e.kind) {
                                RetrofitException.Kind.NETWORK -> R.string.no_connectivity_text.getString()
                                else -> e.localizedDescription
                            } ?: R.string.error_unknown.getString()
                            viewState.showInputError(error)
                        })
                addDisposable(disposable)
            }
        }
    }

    fun onEmailChanged(s: String?) {
        // Null or "" disables the control, but whitespace-only text such as " " still enables it.
        viewState.setSearchEnabled(!(s == null || s.isEmpty()))
    }
}
