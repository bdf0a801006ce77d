/*
 * Two view states built on CommandViewState. Each method hands state a fixed name and a lambda
 * that repeats the same call, with the captured arguments, on whatever view it is given.
 */
package com.welravia.mainapp.contacts.view

import com.welravia.mainapp.contacts.model.BuildingContactsInfo
import com.welravia.mainapp.mvp.states.CommandViewState

/** View state of the contacts list. */
class ContactsViewState : CommandViewState<ContactsView>(), ContactsView {
    override fun showContacts(contacts: List<BuildingContactsInfo>) = state("showContacts") { it.showContacts(contacts) }
}

/** View state of a contact's details. */
class ContactDetailsViewState : CommandViewState<ContactDetailsView>(), ContactDetailsView {
    override fun showContact(name: String, buildingName: String?, buildingAddress: String?, buildingPhoneNumber: String?) =
            state("showContact") { it.showContact(name, buildingName, buildingAddress, buildingPhoneNumber) }
}
