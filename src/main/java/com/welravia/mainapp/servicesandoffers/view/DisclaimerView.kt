package com.welravia.mainapp.servicesandoffers.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The lifestyle disclaimer screen (offers, local businesses).
 */
interface DisclaimerView : BaseView {
    fun showDisclaimer(title: String, continueText: String)

    fun close()
}
