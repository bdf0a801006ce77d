package com.welravia.mainapp.bulletinboard.model

/** Who may post in a category; the server sends the value. */
enum class BulletinBoardPostPermission(val value: Int) {
    STAFF_ONLY(0),
    RESIDENT_AND_STUFF(1);

    companion object {
        fun fromValue(value: Int?): BulletinBoardPostPermission = values().firstOrNull { it.value == value } ?: STAFF_ONLY
    }
}
