package com.welravia.mainapp.directory.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/** Home as the host of the building contacts list. */
interface BuildingContactsView : BaseView {
    fun openContactDetails(contactId: String)
}
