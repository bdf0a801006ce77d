package com.welravia.mainapp.servicesandoffers.view.services

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A new note of a service request.
 */
interface NewRequestNoteView : BaseView {
    fun showMessage(message: String)

    fun onNoteSaved()
}
