package com.welravia.mainapp.servicesandoffers.view.services

import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * A service request's notes.
 */
interface RequestNotesView : BaseView {
    fun showMessageDialog(message: String)

    fun showEmptyState(title: String, description: String, image: Int)

    fun showNotes(serviceRequestNotes: List<ServiceRequestNote>)

    fun openNoteDetail(serviceRequestId: String)

    fun setLoadingState(isLoading: Boolean)
}
