/*
 * Carries the announcements a sync fetched, with BaseResult's success flag and error.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.bulletinboard.model.Announcement2

/**
 * With no arguments, it reports success with no announcements.
 */
class AnnouncementsSyncResult(
    val announcements: List<Announcement2>? = null,
    isSuccess: Boolean = true,
    error: Throwable? = null
) : BaseResult(isSuccess, error)
