package com.welravia.mainapp.bulletinboard.model

/** A building announcement as the dashboard shows it. */
data class Announcement(val text: String?, val style: String?) {

    constructor(announcement: Announcement2) : this(announcement.text, announcement.style)

    enum class Style(val value: String) {
        Normal("Normal"),
        Alert("Alert")
    }
}
