package com.welravia.mainapp.core.view.viewcontrollers.fragments

/**
 * A host that takes the text of the user feedback dialog.
 */
interface MvpView : com.arellomobile.mvp.MvpView {
    fun onUserFeedbackSubmitted(text: String)
}
