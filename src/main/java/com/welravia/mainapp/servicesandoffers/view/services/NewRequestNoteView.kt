package com.welravia.mainapp.servicesandoffers.view.services

import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView

/**
 * A new note of a service request.
 */
interface NewRequestNoteView : MvpView {
    fun showMessage(message: String)

    fun onNoteSaved()
}
