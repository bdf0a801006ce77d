package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * The services waiver, and its host: the waiver was accepted.
 */
interface ServiceFormView : MvpView {
    fun acceptDisclaimer()
}
