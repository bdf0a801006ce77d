/*
 * List item that pairs an occupant with a flag saying whether it is selected, for the profile
 * header row.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import com.welravia.mainapp.profile.view.adapters.ProfileItem
import com.welravia.mainapp.unitlookup.model.Occupant

class ProfileHeaderItem(
        val selected: Boolean,
        val occupant: Occupant
) : ProfileItem
