package com.welravia.mainapp.profile.presenter

/** The profile screen shows the occupant (VIEW), edits it (EDIT), or may not edit it (READ_ONLY). */
enum class ProfileMode {
    VIEW,
    EDIT,
    READ_ONLY
}
