package com.welravia.mainapp.contracts.views

/**
 * The sign-in screen's host (LoginActivity): where the login fragment's navigation goes.
 */
interface LoginPresenterContract : LoginView {
    fun goToBuildingSelection()
    fun openResetPassword()
    fun goHome()
    fun openWebView(webUrl: String, title: String)
    fun openDeveloperSettings()
    fun openCommentsScreen()
}
