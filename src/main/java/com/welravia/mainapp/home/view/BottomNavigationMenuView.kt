/*
 * Declares the calls the quick-add menu's presenter makes on its fragment: the visibility of each
 * menu entry and group, the access point list with each point's enabled state, the loading, menu
 * and navigation switches, the result of opening a door, and the screens a menu choice opens.
 */
package com.welravia.mainapp.home.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.home.view.adapters.AccessPointItem

/**
 * The quick-add menu, as BottomNavigationMenuPresenter drives it and BottomNavigationMenuFragment
 * shows it.
 */
interface BottomNavigationMenuView : MvpView {
    fun closeMenu()
    fun showErrorMessage(errorMessage: String)
    fun showStaffMessage(message: String)
    fun setAccessControlVisible(visible: Boolean)
    fun setReserveAnAmenityVisible(visible: Boolean)
    fun setSubmitRepairRequestVisible(visible: Boolean)
    fun setAddBulletinBoardItemVisible(visible: Boolean)
    fun setFdiGroupVisible(visible: Boolean)
    fun refreshAccessPoints()
    fun setAccessPoints(accessPoints: List<AccessPointItem>)
    fun setNavigationEnabled(enabled: Boolean)
    fun setMenuEnabled(enabled: Boolean)
    fun setMenuLoading(loading: Boolean)
    fun setAccessPointEnabled(accessPointId: String, enabled: Boolean)
    fun showOpenDoorSuccess()
    fun openReserveAnAmenityScreen()
    fun openNewRepairRequest(isQuickAdd: Boolean)
    fun openNewFrontDeskInstruction(isQuickAdd: Boolean)
    fun openNewBulletinBoardItem(isQuickAdd: Boolean)
}
