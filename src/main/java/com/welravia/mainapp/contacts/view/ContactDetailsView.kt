/*
 * Shows one contact with the building's name, address and phone number.
 */
package com.welravia.mainapp.contacts.view

import com.arellomobile.mvp.MvpView

interface ContactDetailsView : MvpView {
    fun showContact(name: String, buildingName: String?, buildingAddress: String?, buildingPhoneNumber: String?)
}
