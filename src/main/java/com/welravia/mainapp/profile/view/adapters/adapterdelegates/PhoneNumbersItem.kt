/*
 * List item carrying the phone numbers that PhoneNumbersDelegate shows in a single row.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import com.welravia.mainapp.profile.view.adapters.ProfileItem
import com.welravia.mainapp.unitlookup.model.PhoneNumber

class PhoneNumbersItem(
        val numbers: List<PhoneNumber>
) : ProfileItem
