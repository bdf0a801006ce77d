package com.welravia.mainapp.servicesandoffers.view.interfaces

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of a new note: closes with the note saved.
 */
interface NewRequestNoteActivityView : BaseView {
    fun finishWithResult()
}
