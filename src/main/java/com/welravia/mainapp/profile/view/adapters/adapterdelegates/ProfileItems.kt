package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import androidx.annotation.StringRes
import com.welravia.mainapp.profile.view.adapters.ProfileItem

/** The resident badge row: whether the badge is checked. */
class ProfileBadgeItem(val checked: Boolean) : ProfileItem

/** A section title of the profile list. */
class SectionHeaderItem(@StringRes val title: Int) : ProfileItem

/** A contact-info row: its title, its text (edited in place) and which field it is. */
class ProfileInfoItem(
    val id: String?,
    val title: String,
    var text: String?,
    val isEditable: Boolean,
    val type: ProfileInfoType
) : ProfileItem

/** The push-notification toggle row. */
class PushNotificationsItem(val on: Boolean) : ProfileItem

/** The row that opens the feedback screen. */
class FeedbackItem : ProfileItem

/** The logout row. */
class LogoutItem : ProfileItem
