package com.welravia.mainapp.home.view.adapters.dashboard

import androidx.annotation.StringRes
import com.welravia.mainapp.home.view.adapters.DashboardItem

/** A section's expand/collapse row; id is the section's title resource. */
class SectionItem(
    @StringRes val id: Int,
    val expanded: Boolean
) : DashboardItem
