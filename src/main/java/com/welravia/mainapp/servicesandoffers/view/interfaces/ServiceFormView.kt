package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * The services waiver, and its host: the waiver was accepted.
 */
interface ServiceFormView : BaseView {
    fun acceptDisclaimer()
}
