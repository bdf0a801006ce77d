/*
 * Builds the contacts list from the current building and every stored ContactPerson. The Realm
 * opened on first attach is closed when the subscription is disposed. Each change to the people
 * rebuilds the whole list through contactsOf and sends it to the view on the main thread.
 */
package com.welravia.mainapp.contacts.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.contacts.model.BuildingContactsInfo
import com.welravia.mainapp.contacts.model.BuildingContactsInfoType
import com.welravia.mainapp.core.model.ContactPerson
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.contacts.view.ContactsView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm

/**
 * The building's contacts: the building itself (address and phone), its management company and
 * the contact people that the server lists.
 */
@InjectViewState
class BuildingContactsPresenter : BasePresenter<ContactsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposable(Flowable.using({ Realm.getDefaultInstance() }, { realm -> realm.where(ContactPerson::class.java).findAllAsync().asFlowable() }, { it.close() })
                .map { people -> contactsOf(BuildingRepository.getCurrentBuilding(), people) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showContacts(it) }, {}))
    }

    companion object {
        /**
         * Null and blank parts are dropped before joining. With state blank and zipCode null, only
         * address and city remain, as "<address>, <city>"; if every part is empty, the result is
         * null rather than an empty string.
         */
        fun address(building: Building): String? = listOfNotNull(building.address, building.city, building.state, building.zipCode)
                .filter { it.isNotBlank() }.joinToString(", ").ifBlank { null }

        /**
         * Rows come in a fixed order: the building, then its management company when it has a
         * name, then one row per person. Without a current building, only people are listed.
         */
        fun contactsOf(building: Building?, people: List<ContactPerson>): List<BuildingContactsInfo> {
            val rows = mutableListOf<BuildingContactsInfo>()
            building?.let {
                rows += BuildingContactsInfo(BuildingContactsInfoType.BUILDING.name, it.name, address(it), it.phoneNumber,
                        BuildingContactsInfoType.BUILDING)
                it.managementCompany?.name?.let { company ->
                    rows += BuildingContactsInfo(BuildingContactsInfoType.MANAGEMENT_COMPANY.name, company, null, null,
                            BuildingContactsInfoType.MANAGEMENT_COMPANY)
                }
            }
            // A person's row id is userName, or localId when userName is null; a person with
            // neither first nor last name gets an empty display name.
            people.forEach { person ->
                rows += BuildingContactsInfo(person.userName ?: person.localId,
                        listOfNotNull(person.firstName, person.lastName).joinToString(" "), null, null,
                        BuildingContactsInfoType.CONTACT)
            }
            return rows
        }
    }
}
