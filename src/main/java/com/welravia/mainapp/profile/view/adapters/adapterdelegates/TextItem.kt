/*
 * List item holding one string, which GoToDetailsDelegate matches and shows as its text.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import com.welravia.mainapp.profile.view.adapters.ProfileItem

class TextItem(val text: String) : ProfileItem
