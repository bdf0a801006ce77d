/*
 * Shows one contact person together with the current building's name, address and phone. On first
 * attach it opens a Realm that stays open for the life of the subscription. It watches every
 * ContactPerson asynchronously and, on each change, keeps the people whose userName or localId
 * equals contactId.
 */
package com.welravia.mainapp.contacts.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.contacts.view.ContactDetailsView
import com.welravia.mainapp.core.model.ContactPerson
import com.welravia.mainapp.core.presenter.BasePresenter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm

/** One contact person, reached through the building's address and phone. */
@InjectViewState
class BuildingContactDetailsPresenter(private val contactId: String) : BasePresenter<ContactDetailsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Empty results are filtered out, so the view gets nothing until a matching person exists;
        // with several matches, the first is shown.
        addDisposable(Flowable.using({ Realm.getDefaultInstance() }, { realm -> realm.where(ContactPerson::class.java).findAllAsync().asFlowable() }, { it.close() })
                .map { people -> people.filter { it.userName == contactId || it.localId == contactId } }
                .filter { it.isNotEmpty() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ people ->
                    val person = people.first()
                    val building = BuildingRepository.getCurrentBuilding()
                    viewState.showContact(listOfNotNull(person.firstName, person.lastName).joinToString(" "),
                            building?.name, building?.let(BuildingContactsPresenter.Companion::address), building?.phoneNumber)
                }, {}))
    }
}
