package com.welravia.mainapp.login.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.login.view.ResetPasswordStatusView

/**
 * The reset result screen: the title shows in the success or the failure colour.
 */
class ResetPasswordStatusPresenter(private val isSuccess: Boolean) : BasePresenter<ResetPasswordStatusView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setTitleColor(getColor(if (isSuccess) R.color.reset_password_success_color else R.color.reset_password_failure_color))
    }
}
