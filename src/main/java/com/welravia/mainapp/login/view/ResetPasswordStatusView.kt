package com.welravia.mainapp.login.view

import androidx.annotation.ColorInt
import com.arellomobile.mvp.MvpView

/**
 * The reset result screen, as ResetPasswordStatusPresenter drives it.
 */
interface ResetPasswordStatusView : MvpView {
    fun setTitleColor(@ColorInt color: Int)
}
