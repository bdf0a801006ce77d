package com.welravia.mainapp.directory.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/** The screen that holds the contacts list (Home): it opens a contact's details. */
interface BuildingContactsView : BaseView {
    fun openContactDetails(contactId: String)
}
