package com.welravia.mainapp.profile.view

import android.view.View
import com.welravia.mainapp.unitlookup.model.PhoneNumber

/** What the profile list reports to its screen: photo, logout, phone number edits and pickers. */
interface PhoneNumbersListener {
    fun onPhotoClick(view: View, hasImage: Boolean)
    fun onLogoutClick()
    fun onCountryCodeClick(number: PhoneNumber)
    fun onPhoneTypeClick(number: PhoneNumber)
    fun onPhoneNumbersChanged(numbers: MutableList<PhoneNumber>)
}
