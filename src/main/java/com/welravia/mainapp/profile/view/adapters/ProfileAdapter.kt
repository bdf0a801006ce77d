/*
 * Builds the flat list of rows for a profile screen from an occupant and a set of display flags,
 * and hands it to a delegate-based list adapter. The public constructor registers one delegate per
 * row kind and wires their callbacks to a ProfileListAdapterView. The setters only store state, so
 * a caller sets the mode, occupant and flags and then calls buildItems to submit a fresh list.
 * Mode decides whether contact rows are editable and whether the push, feedback and logout
 * sections appear at all. The push toggle callback writes back into the adapter's own state, so
 * later rebuilds keep the switched value.
 */
package com.welravia.mainapp.profile.view.adapters

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.view.adapters.delegateadapter.BaseListAdapter
import com.welravia.mainapp.core.view.adapters.delegateadapter.DelegatesManager
import com.welravia.mainapp.profile.presenter.ProfileMode
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ContactInfoDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.FeedbackDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.FeedbackItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.LogoutItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.LogoutDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.NotificationToggleDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.PhoneNumbersDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.PhoneNumbersItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.PushNotificationsItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileBadgeItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileBadgeDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileHeaderDelegate
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileHeaderItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileInfoItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.ProfileInfoType
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.SectionHeaderItem
import com.welravia.mainapp.profile.view.adapters.adapterdelegates.SectionHeaderDelegate
import com.welravia.mainapp.unitlookup.model.Occupant
import java.util.Locale

/**
 * Private, so the only way to create the adapter is the secondary constructor. That constructor
 * starts from these defaults (no occupant, view mode, all flags off) before it registers
 * delegates.
 */
class ProfileAdapter private constructor(
    private var occupant: Occupant? = null,
    private var mode: ProfileMode = ProfileMode.VIEW,
    private var photoEditable: Boolean = false,
    private var showAllPhones: Boolean = false,
    private var pushSectionVisible: Boolean = false,
    private var pushNotificationsOn: Boolean = false
) : BaseListAdapter<ProfileItem>(DelegatesManager()) {
    // Country used to format phone numbers: the SIM's country, else the default locale's
    private val countryIso: String by lazy {
        val telephonyManager =
            (getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
        // Lazy, so the telephony service is looked up only the first time a read-only full phone
        // list is formatted, and the result is reused on later rebuilds.
        telephonyManager?.simCountryIso.letIfNotBlank { it } ?: Locale.getDefault().country
    }

    constructor(
        mvpDelegate: com.arellomobile.mvp.MvpDelegate<*>,
        profileListener: ProfileListAdapterView
    ) : this() {
        delegatesManager.addDelegates(
            ProfileBadgeDelegate(),
            ProfileHeaderDelegate(profileListener::onPhotoClick),
            SectionHeaderDelegate(),
            ContactInfoDelegate { type, value ->
                when (type) {
                    // Routes each edited value to the listener method for its field. OTHER, used
                    // for the read-only rows of the full phone list, falls to the empty branch, so
                    // those rows never report changes.
                    ProfileInfoType.CELL_PHONE -> profileListener.onCellPhoneChanged(value)
                    ProfileInfoType.HOME_PHONE -> profileListener.onHomePhoneChanged(value)
                    ProfileInfoType.WORK_PHONE -> profileListener.onWorkPhoneChanged(value)
                    ProfileInfoType.EMAIL -> profileListener.onEmailChanged(value)
                    ProfileInfoType.EMERGENCY -> profileListener.onEmergencyContactInfoChanged(value)
                    else -> { // no op
                    }
                }
            },
            PhoneNumbersDelegate(mvpDelegate, profileListener),
            FeedbackDelegate { profileListener.onFeedbackClick() },
            NotificationToggleDelegate {
                // Stored before the listener is notified, so the next buildItems call shows the
                // switch in its new position rather than the value last passed to
                // setPushNotificationsOn.
                pushNotificationsOn = it
                profileListener.onPushNotificationsToggled(it)
            },
            LogoutDelegate(profileListener::onLogoutClick)
        )
    }

    /**
     * None of the setters refreshes the list, so call buildItems after changing any of them.
     */
    fun setMode(mode: ProfileMode) {
        this.mode = mode
    }

    fun setOccupant(occupant: Occupant?) {
        this.occupant = occupant
    }

    fun setPhotoEditable(photoEditable: Boolean) {
        this.photoEditable = photoEditable
    }

    fun setPushNotificationsOn(pushNotificationsOn: Boolean) {
        this.pushNotificationsOn = pushNotificationsOn
    }

    fun setPushSectionVisible(pushSectionVisible: Boolean) {
        this.pushSectionVisible = pushSectionVisible
    }

    fun setShowAllPhones(showAllPhones: Boolean) {
        this.showAllPhones = showAllPhones
    }

    /**
     * Collects rows from top to bottom and submits them as one list. With a null occupant no
     * profile rows are added. In view mode with the push section hidden, the result is then just
     * the feedback header, feedback row and logout row, three items; in edit mode it is empty.
     */
    fun buildItems() {
        val items = mutableListOf<ProfileItem>()
        val isEditMode = mode == ProfileMode.EDIT
        occupant?.apply {
            // When present, the badge row comes before the photo header.
            if (hasBadge()) {
                items += ProfileBadgeItem(isBadgeChecked())
            }
            items += ProfileHeaderItem(photoEditable, this)
            items += SectionHeaderItem(R.string.my_profile_contact_info)
            // showAllPhones replaces the three fixed cell, home and work rows with the occupant's
            // own list of phone numbers.
            if (showAllPhones) {
                if (isEditMode) {
                    // In edit mode the whole list goes into a single row handled by
                    // PhoneNumbersDelegate, and a null list is shown as empty.
                    items += PhoneNumbersItem(
                        phoneNumbers ?: listOf()
                    )
                } else {
                    phoneNumbers?.forEach {
                        val fullNumber = it.fullNumber
                        // PhoneNumberUtils.formatNumber returns null when it cannot format the
                        // number; a null or unusable result falls back to the raw fullNumber.
                        val formattedNumber =
                            PhoneNumberUtils.formatNumber(fullNumber, countryIso).letIfNotBlank { it } ?: fullNumber

                        // Read-only row keyed by the phone id and labelled with the type name, or
                        // with an empty label when the type is null.
                        items += ProfileInfoItem(
                            it.id,
                            it.type?.name ?: "",
                            formattedNumber,
                            false,
                            ProfileInfoType.OTHER
                        )
                    }
                }
            } else {
                // Fixed rows carry no id and are editable only in edit mode; their type tells the
                // contact callback which listener method to call.
                items += ProfileInfoItem(
                    null,
                    R.string.my_profile_cell_phone.getString(),
                    cellPhone,
                    isEditMode,
                    ProfileInfoType.CELL_PHONE
                )
                items += ProfileInfoItem(
                    null,
                    R.string.my_profile_home_phone.getString(),
                    homePhone,
                    isEditMode,
                    ProfileInfoType.HOME_PHONE
                )
                items += ProfileInfoItem(
                    null,
                    R.string.my_profile_work_phone.getString(),
                    workPhone,
                    isEditMode,
                    ProfileInfoType.WORK_PHONE
                )
            }

            items += ProfileInfoItem(
                null,
                R.string.my_profile_email.getString(),
                email,
                isEditMode,
                ProfileInfoType.EMAIL
            )
            items += ProfileInfoItem(
                null,
                R.string.my_profile_emergency_contact_info.getString(),
                emergencyContactInfo,
                isEditMode,
                ProfileInfoType.EMERGENCY
            )
        }
        // Push settings appear only when the section is enabled and the screen is in view mode. In
        // edit mode the list ends after the emergency contact row.
        if (pushSectionVisible) {
            if (!isEditMode) {
                items += SectionHeaderItem(R.string.push_notifications_settings)
                items += PushNotificationsItem(pushNotificationsOn)
            }
        }
        if (!isEditMode) {
            items += SectionHeaderItem(R.string.my_profile_feedback_section)
            items += FeedbackItem()
            items += LogoutItem()
        }

        submitList(items)
    }
}
