package com.welravia.mainapp.servicesandoffers.view.views

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Host of a service request's notes: opens the note editor.
 */
interface RequestDetailsView : BaseView {
    fun openNoteEditor(serviceRequestId: String)
}
