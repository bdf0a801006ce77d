package com.welravia.mainapp.profile.view.adapters

/** A row of the profile list. */
interface ProfileItem
