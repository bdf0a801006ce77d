package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * The lifestyle disclaimer screen (offers, local businesses).
 */
interface DisclaimerView : MvpView {
    fun showDisclaimer(title: String, continueText: String)

    fun close()
}
