package com.welravia.mainapp.core.view.interfaces

/**
 * Host of the confirmation screen.
 */
interface ActivityView : BaseView {
    fun onConfirmed()
}
