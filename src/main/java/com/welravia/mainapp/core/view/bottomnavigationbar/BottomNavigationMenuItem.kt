/*
 * Lists the sections the bottom navigation can offer. Each section is paired with a string
 * resource for its title and a drawable resource for its icon, and the resource annotations check
 * both.
 */
package com.welravia.mainapp.core.view.bottomnavigationbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.welravia.clancyquay.R

/** The items the bottom navigation can show, with their titles and icons. */
enum class BottomNavigationMenuItem(@StringRes val titleResId: Int, @DrawableRes val iconResId: Int) {
    /**
     * Each entry passes its title first and its icon second, in the order the constructor declares
     * them.
     */
    HOME(R.string.bottom_navigation_home, R.drawable.ic_bottom_navigation_home),
    REPAIR_REQUESTS(R.string.bottom_navigation_repair_requests, R.drawable.ic_bottom_navigation_repair_requests),
    INSTRUCTIONS(R.string.bottom_navigation_instructions, R.drawable.ic_bottom_navigation_instructions),
    AMENITIES(R.string.bottom_navigation_amenities, R.drawable.ic_bottom_navigation_amenities),
    LIFESTYLE(R.string.bottom_navigation_lifestyle, R.drawable.ic_bottom_navigation_lifestyle),
    CONTACTS(R.string.bottom_navigation_contacts, R.drawable.ic_bottom_navigation_contacts),
    PROFILE(R.string.bottom_navigation_profile, R.drawable.ic_bottom_navigation_profile),
    SETTINGS(R.string.bottom_navigation_settings, R.drawable.ic_bottom_navigation_settings)
}
