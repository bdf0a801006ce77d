package com.welravia.mainapp.home.view

import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Home as the host of the quick-add menu: closes the menu and opens what the menu picks.
 */
interface BottomNavigationMenuCallbacks : BaseView {
    fun closeMenu()
    fun setMenuEnabled(isEnabled: Boolean)
    /** The menu's presenter asks for none of these, so Home keeps its bar as it is. */
    fun refreshAccessPoints() {}
    fun setNavigationEnabled(enabled: Boolean) {}
    fun setMenuLoading(loading: Boolean) {}
    fun openReserveAnAmenityScreen()
    fun openNewRepairRequest(isQuickAdd: Boolean)
    fun openNewFrontDeskInstruction(isQuickAdd: Boolean)
    fun openNewBulletinBoardItem(isQuickAdd: Boolean)
}
