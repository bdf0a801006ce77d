package com.welravia.mainapp.contacts.model

/** What a row of the contacts list stands for. */
enum class BuildingContactsInfoType {
    BUILDING,
    MANAGEMENT_COMPANY,
    CONTACT
}
