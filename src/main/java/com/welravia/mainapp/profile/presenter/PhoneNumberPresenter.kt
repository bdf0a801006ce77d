/*
 * Keeps an editable list of phone numbers, looked up by localId, for the view. The update, remove
 * and request methods all find an entry by id and do nothing for an unknown id. Each change sends
 * the whole list back to the view. On start, phone number types and country codes from the
 * repository are combined into a default number built from the first of each. That default is
 * pushed into a BehaviorSubject that starts with a placeholder. Adding waits for a valid default
 * and appends a new number built from it.
 */
package com.welravia.mainapp.profile.presenter

import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.profile.view.PhoneNumberView
import com.welravia.mainapp.unitlookup.model.PhoneCountryCode
import com.welravia.mainapp.unitlookup.model.PhoneNumber
import com.welravia.mainapp.unitlookup.model.PhoneNumberType
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

class PhoneNumberPresenter : BasePresenter<PhoneNumberView>() {
    /**
     * The update methods change the PhoneNumber objects in this list in place rather than
     * replacing them.
     */
    private val phoneNumbers = mutableListOf<PhoneNumber>()

    private val defaultPhoneNumberSubject = BehaviorSubject.createDefault(PhoneNumber(localId = "invalid_id"))
    /**
     * addAll copies the references, so the list is separate but the PhoneNumber objects are shared
     * with the caller.
     */
    fun setPhoneNumbers(phoneNumbers: List<PhoneNumber>) {
        this.phoneNumbers.clear()
        this.phoneNumbers.addAll(phoneNumbers)
        view.showPhoneNumbers(this.phoneNumbers)
    }

    fun updateAreaCode(id: String, areaCode: String) {
        // find returns the first entry with this id, so if ids repeat, only that first entry is
        // changed.
        val phoneNumberToUpdate = phoneNumbers.find { it.localId == id }
        if (phoneNumberToUpdate != null) {
            phoneNumberToUpdate.areaCode = areaCode
            view.onPhoneNumbersChanged(phoneNumbers)
        }
    }

    fun updatePhoneNumber(id: String, phoneNumber: String) {
        val phoneNumberToUpdate = phoneNumbers.find { it.localId == id }
        if (phoneNumberToUpdate != null) {
            phoneNumberToUpdate.phoneNumber = phoneNumber
            view.onPhoneNumbersChanged(phoneNumbers)
        }
    }

    fun updateExtension(id: String, extension: String) {
        val phoneNumberToUpdate = phoneNumbers.find { it.localId == id }
        if (phoneNumberToUpdate != null) {
            phoneNumberToUpdate.extension = extension
            view.onPhoneNumbersChanged(phoneNumbers)
        }
    }

    fun removePhoneNumber(id: String) {
        // The index is reported to the view before the full-list notice; for example, removing the
        // second of three numbers calls onPhoneNumberRemoved(1).
        val phoneNumber = phoneNumbers.indexOfFirst { it.localId == id }
        if (phoneNumber != -1) {
            phoneNumbers.removeAt(phoneNumber)
            view.onPhoneNumberRemoved(phoneNumber)
            view.onPhoneNumbersChanged(phoneNumbers)
        }
    }

    fun requestEdit(id: String) {
        val phoneNumber = phoneNumbers.find { it.localId == id }
        if (phoneNumber != null) {
            view.showEditPhoneNumber(phoneNumber)
        }
    }

    fun requestDelete(id: String) {
        val phoneNumber = phoneNumbers.find { it.localId == id }
        if (phoneNumber != null) {
            view.showDeleteConfirmation(phoneNumber)
        }
    }

    override fun onStart() {
        super.onStart()

        // combineLatest waits until both sources have emitted, then rebuilds the default whenever
        // either one emits again; an empty list gives a null type or country code.
        val disposable = Observable.combineLatest(
                UnitLookupRepository.instance.observePhoneNumberTypes().toObservable(),
                UnitLookupRepository.instance.observePhoneCountryCodes().toObservable(),
                BiFunction { validPhoneNumberTypes: List<PhoneNumberType?>, validCountryCodes: List<PhoneCountryCode?> ->
                    val defaultPhoneNumberType = validPhoneNumberTypes.firstOrNull()
                    val defaultCountryCode = validCountryCodes.firstOrNull()

                    val phoneNumber = PhoneNumber(countryCode = defaultCountryCode?.countryCode, type = defaultPhoneNumberType)
                    defaultPhoneNumberSubject.onNext(phoneNumber)
                })

                .subscribe()

        addDisposables(disposable)
    }

    fun onAddPhoneNumberClick() {
        // Waits for the first valid default number and adds a fresh copy of it
        val disposable = defaultPhoneNumberSubject
                .filter { it.isValid }
                .firstElement()
                .map {
                    // The type is copied so the new entry does not share its type object with the
                    // default, and the area code starts empty.
                    val phoneNumber = PhoneNumber(countryCode = it.countryCode, type = it.type?.copy(), areaCode = "")
                    phoneNumber
                }
                .subscribe({
                    phoneNumbers.add(it)
                    // After the add, the new entry is last; with two existing numbers, it is
                    // reported at position 2.
                    view.onPhoneNumberAdded(phoneNumbers.size - 1, it)
                    view.onPhoneNumbersChanged(phoneNumbers)
                }, {

                })

        addDisposable(disposable)
    }
}
