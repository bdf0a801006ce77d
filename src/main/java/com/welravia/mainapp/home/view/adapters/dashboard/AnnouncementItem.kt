/*
 * Dashboard row data: one announcement plus whether its divider is shown.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import com.welravia.mainapp.bulletinboard.model.Announcement
import com.welravia.mainapp.home.view.adapters.DashboardItem

class AnnouncementItem(
    val announcement: Announcement,
    val showDivider: Boolean
) : DashboardItem
