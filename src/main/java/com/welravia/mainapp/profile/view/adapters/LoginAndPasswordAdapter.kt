/*
 * Builds a two-row list from an Occupant: a contact-info row showing the email as the login, and a
 * text row. Each row is drawn by the delegate registered for it in the init block.
 */
package com.welravia.mainapp.profile.view.adapters

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.adapters.delegateadapter.BaseListAdapter
import com.welravia.mainapp.core.view.adapters.delegateadapter.DelegatesManager
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ContactInfoDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.GoToDetailsDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileInfoItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileInfoType
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.TextItem
import com.welravia.mainapp.unitlookup.model.Occupant

/** The occupant's login and the row that opens the change-password form (reported to the listener). */
class LoginAndPasswordAdapter(listener: AdapterDataListener) : BaseListAdapter<ProfileItem>(DelegatesManager()) {

    init {
        // The text-change callback does nothing, because the only contact-info row here is built
        // with isEditable false.
        delegatesManager.addDelegates(ContactInfoDelegate { _, _ -> }, GoToDetailsDelegate(listener))
    }

    fun setOccupant(occupant: Occupant) {
        // Each call replaces the whole list; the login row has no id and has type OTHER.
        submitList(listOf(
            ProfileInfoItem(null, R.string.login_and_password_login.getString(), occupant.email, false, ProfileInfoType.OTHER),
            TextItem(R.string.login_and_password_change_password.getString())
        ))
    }
}
