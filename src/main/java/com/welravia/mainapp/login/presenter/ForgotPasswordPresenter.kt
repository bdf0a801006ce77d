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
        // A null email sends no request and leaves the view unchanged.
        if (email != null) {
            kotlin.run {
                val disposable = LoginRepository
                        .forgotPassword(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            viewState.showLoading()
                            viewState.setLoading(true)
                        }.a(Action {
                            viewState.setLoading(false)
                        }).subscribe({ isSuccessful ->
                            if (isSuccessful) viewState.showResetSuccess()
                        }, {
                            val e = it as RetrofitException
                            // Network failures show the connectivity text; any other kind shows
                            // the exception's description, or the generic message when that is
                            // null.
                            val error = when (e.kind) {
                                RetrofitException.Kind.NETWORK -> getString(R.string.no_connectivity_text)
                                else -> e.localizedDescription
                            } ?: getString(R.string.error_unknown)
                            viewState.showError(error)
                        })
                addDisposable(disposable)
            }
        }
    }

    fun onEmailChanged(s: String?) {
        // Any non-empty text enables submit, whitespace included; the email format is not checked.
        viewState.setSubmitEnabled(!(s == null || s.isEmpty()))
    }
}
