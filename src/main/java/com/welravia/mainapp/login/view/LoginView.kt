/*
 * The commands LoginPresenter sends to the login screen, from button state and logo paging to
 * navigation after sign-in.
 */
package com.welravia.mainapp.login.view

import com.arellomobile.mvp.MvpView

/**
 * The sign-in screen, as LoginPresenter drives it and LoginFragment shows it.
 */
interface LoginView : MvpView {
    fun setLoginButtonEnabled(enabled: Boolean)
    fun setCopyright(text: String)
    fun setVersion(text: String)
    /**
     * Without an array the logo list is empty.
     */
    fun setLogoImages(showImages: Boolean, resIdArray: IntArray = IntArray(0))
    fun moveToNextLogo()
    fun showProgress(showProgress: Boolean)
    fun showMessage(message: String)
    fun openForgotLogin()
    fun openCommentsPage()
    fun openServerSelection()
    fun onLoginSucceeded()
    fun openAccountSelection()
    fun openWebPage(webUrl: String, title: String)
    fun close()
}
