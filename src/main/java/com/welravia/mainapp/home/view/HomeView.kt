package com.welravia.mainapp.home.view

import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.modules.model.Module

/**
 * Home (HomeActivity) as the host of its dashboard fragments. Home opens modules and shows the
 * quick-add button; the dashboard shows the rest itself, so those calls change nothing here.
 */
interface HomeView : BaseView {
    fun onModuleSelected(module: Module)
    fun openModule(module: Module)
    fun setFabVisible(isVisible: Boolean)
    fun goToBuildingSelection()
    fun openCalendarEvent(uid: String, eventTitle: String)
    fun openBulletinBoard(title: String)
    fun openFrontDeskInstructions(title: String)
    fun openDeliveries(title: String)
    fun openRepairRequests(title: String)
    fun openCalendarEvents()
    fun openSollarix()
    fun showLoadError(message: String?) {}
    fun showBuilding(building: Building) {}
    fun showWarning(message: String?) {}
    fun showTitle(title: String?) {}
    fun showError(message: String?) {}
    fun onRefreshComplete() {}
    fun onRefresh() {}
    fun onSyncRequested() {}
    fun setLoading(loading: Boolean) {}
    fun setEmptyState(visible: Boolean) {}
    fun openLink(url: String?, title: String?) {}
    fun showNotice(message: String?, important: Boolean) {}
    fun setBadgeVisible(badge: String?, visible: Boolean) {}
}
