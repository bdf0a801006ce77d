/*
 * Dashboard row data: a module, a count shown on the indicator when positive, and the divider
 * flag.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import com.welravia.mainapp.home.view.adapters.DashboardItem
import com.welravia.mainapp.modules.model.Module

class ModuleItem(
    val module: Module,
    val count: Int,
    val isHighlighted: Boolean
) : DashboardItem
