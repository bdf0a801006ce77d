package com.welravia.mainapp.profile.model

/** What a profile picker lists: the phone number types or the country codes. */
enum class ProfilePickerType {
    PHONE_NUMBER_TYPE,
    COUNTRY_CODE
}
