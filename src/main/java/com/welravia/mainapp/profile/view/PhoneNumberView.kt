/*
 * Contract for listing, changing, adding and removing an occupant's phone numbers by position, and
 * for opening the edit form or a delete confirmation for one number.
 */
package com.welravia.mainapp.profile.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.unitlookup.model.PhoneNumber

/** The editor of an occupant's phone numbers. */
interface PhoneNumberView : MvpView {
    fun showPhoneNumbers(phoneNumbers: List<PhoneNumber>)
    fun onPhoneNumbersChanged(phoneNumbers: List<PhoneNumber>)
    fun onPhoneNumberRemoved(position: Int)
    fun onPhoneNumberAdded(position: Int, phoneNumber: PhoneNumber)
    fun showEditPhoneNumber(phoneNumber: PhoneNumber)
    fun showDeleteConfirmation(phoneNumber: PhoneNumber)
}
