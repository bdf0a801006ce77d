/*
 * Shows the prepared rows of the building's contacts list.
 */
package com.welravia.mainapp.contacts.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.contacts.model.BuildingContactsInfo

interface ContactsView : MvpView {
    fun showContacts(contacts: List<BuildingContactsInfo>)
}
