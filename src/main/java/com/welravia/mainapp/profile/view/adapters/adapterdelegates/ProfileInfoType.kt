package com.welravia.mainapp.profile.view.adapters.adapterdelegates

/** Which of the occupant's fields a contact-info row shows. */
enum class ProfileInfoType {
    CELL_PHONE,
    HOME_PHONE,
    WORK_PHONE,
    EMAIL,
    EMERGENCY,
    OTHER
}
