/*
 * Declares Home's navigation surface: one open method per destination, most taking the title to
 * show and whether to hide the bottom bar. It also covers setting up the bar, the quick-add
 * button, and the update and staff-access dialogs. HomePresenter calls only part of it: the bar
 * items' destinations, setNavigationItems, showQuickActionButton, showUpdateAvailable and
 * showStaffMessage.
 */
package com.welravia.mainapp.home.view

import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.core.view.gallery.GalleryItem
import com.welravia.mainapp.core.view.interfaces.BaseView

/**
 * Home (HomeActivity) as HomePresenter drives it: the screens that the bottom bar, the quick-add
 * menu and the dashboard open, and Home's own dialogs.
 */
interface HomeDashboardView : BaseView {
    /**
     * HomePresenter passes true for all three when the Home item is chosen.
     */
    fun openDashboard(shouldHideBottomBar: Boolean, isFirstDashboard: Boolean, addBackStack: Boolean)
    fun openContactDetails(contactId: String)
    fun openAmenityReservations(shouldHideBottomBar: Boolean)
    fun openOffers(shouldHideBottomBar: Boolean)
    fun openBuildingContacts(title: String, shouldHideBottomBar: Boolean)
    fun openDeliveries(title: String)
    fun openCalendarEvents()
    fun openCalendarEvent(uid: String, eventTitle: String)
    fun openRepairRequests(title: String)
    fun openFrontDeskInstructions(title: String)
    fun openSollarixLogin()
    fun goToBuildingSelection()
    fun onPasswordChanged()
    fun openChangePassword()
    fun openBulletinBoard(title: String)
    fun openMyProfile(title: String, shouldHideBottomBar: Boolean)
    fun openProfile()
    fun openMenuFragment()
    fun openNewBulletinBoardPosting()
    fun openBulletinBoardComments(postingId: String)
    fun openRepairRequestForm(requestId: String)
    fun openThermostat(thermostatId: Long)
    fun openGuest(guestId: Long)
    fun openNewGuest()
    fun openSceneDetails(sceneId: Long)
    fun openNewScene()
    fun openRoutineDetails()
    fun openRoutine(routineId: Long)
    fun openImageViewer(viewPosition: ViewPosition, photos: List<GalleryItem>)
    fun openImageGallery(viewPosition: ViewPosition, items: List<GalleryItem>)
    fun openImages(viewPosition: ViewPosition, items: List<GalleryItem>)
    fun openBulletinBoardPosting(postingId: String)
    fun setAccessControlVisible(isVisible: Boolean)
    fun showQuickActionButton(isVisible: Boolean)
    /**
     * Bar items pass false for shouldHideBottomBar, with the title taken from the building's
     * module or a string resource.
     */
    fun openRepairRequestsFor(title: String, shouldHideBottomBar: Boolean)
    fun openDeliveriesFrontDesk(title: String, shouldHideBottomBar: Boolean)
    fun openFrontDeskInstruction(id: String)
    fun openSollarix()
    fun onUserRequestRequestId(requestId: String)
    fun getMeHome(building: Building)
    fun hideMenuFragment(afterFragmentClosedAction: () -> Unit)
    /**
     * HomePresenter passes null for moreItem when the building has none of the four module types
     * it checks, and always passes true for contacts.
     */
    fun setNavigationItems(moreItem: BottomNavigationMenuItem?, shouldShowContacts: Boolean, hasAccountManagementModule: Boolean)
    fun openSendUserFeedback()
    /**
     * Both strings come from the portal's response, or are empty when it sends none.
     */
    fun showUpdateAvailable(availableAppVersion: String, updateDescription: String)
    /**
     * The message is already resolved from a string resource, depending on whether the occupant is
     * read-only.
     */
    fun showStaffMessage(message: String)
}
