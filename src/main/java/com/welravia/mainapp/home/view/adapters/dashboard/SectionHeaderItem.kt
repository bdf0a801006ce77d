package com.welravia.mainapp.home.view.adapters.dashboard

import androidx.annotation.StringRes
import com.welravia.mainapp.home.view.adapters.DashboardItem

/** A section's title row. */
class SectionHeaderItem(
    @StringRes val title: Int
) : DashboardItem
