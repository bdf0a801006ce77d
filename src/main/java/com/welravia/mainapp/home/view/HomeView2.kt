/*
 * Declares every call a home screen fragment may receive. It covers the dashboard's own drawing
 * and navigation, plus the list, paging, category and attachment calls of the other presenters
 * those fragments hold. DashboardPresenter uses showToast, setRepairRequestsCount,
 * updateSyncStatus, showDashboard, and the module and screen opening calls, each from the main
 * thread.
 */
package com.welravia.mainapp.home.view

import android.util.SparseArray
import com.alexvasilkov.gestures.animation.ViewPosition
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.bulletinboard.model.Announcement
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.core.model.SyncStatus
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.core.view.holders.ListItem
import com.welravia.mainapp.eventlog.model.EventLog
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.unitlookup.model.Occupant

/**
 * A home screen fragment (HomeBaseFragment, DashboardFragment) as the presenters drive it: the
 * dashboard's own calls, and the list calls of the presenters that the home fragments also hold.
 */
interface HomeView2 : MvpView {
    /**
     * DashboardPresenter shows a dashboard stream error here, using its localized message or else
     * toString.
     */
    fun showToast(text: String)
    fun showFcmPrompt()
    fun showLoadError(message: String?)
    fun showBuilding(building: Building)
    fun showWarning(message: String?)
    fun showTitle(title: String)
    /**
     * DashboardPresenter calls this for module types without their own screen and for the account
     * module from goToProfileForm.
     */
    fun onModuleSelected(module: Module)
    fun showError(message: String?)
    /**
     * The number of repair requests whose status is Open, sent again whenever the requests change.
     */
    fun setRepairRequestsCount(repairRequestsCount: Int)
    fun onRefreshComplete()
    fun onRefresh()
    fun showAlert(title: String, message: String, positiveAction: String)
    fun onSyncRequested()
    /**
     * Used for local offers, local businesses and services, which receive the whole module.
     */
    fun openModule(module: Module)
    fun setLoading(loading: Boolean)
    fun setEmptyState(visible: Boolean)
    fun openLink(url: String?, title: String?)
    fun showNotice(message: String?, important: Boolean)
    fun setFabVisible(visible: Boolean)
    fun showProgress(show: Boolean)
    fun setErrorVisible(visible: Boolean)
    fun setBadgeVisible(badge: String?, visible: Boolean)
    /**
     * From DashboardPresenter, dateText is empty when no sync date is stored, and baseUrl and
     * extraInfo are null.
     */
    fun updateSyncStatus(syncStatus: SyncStatus, dateText: String, baseUrl: String?, extraInfo: String?)
    /**
     * Called again with the full state on every change. eventsByDay holds only days from today on,
     * as millisecond keys in ascending order, and each flag reflects the user's latest section
     * toggle.
     */
    fun showDashboard(isEnabled: Boolean, building: Building, occupant: Occupant,
                      modules: List<Module>, announcements: List<Announcement>,
                      eventsByDay: Map<Long, List<CalendarEvent>>,
                      areAnnouncementsExpanded: Boolean, areUpcomingEventsExpanded: Boolean,
                      areModulesExpanded: Boolean)
    fun goToBuildingSelection()
    fun openCalendarEvent(uid: String, eventTitle: String)
    fun openBulletinBoard(title: String)
    fun openFrontDeskInstructions(title: String)
    fun openDeliveries(title: String)
    fun openRepairRequests(title: String)
    /**
     * Takes no title, unlike the other module screens.
     */
    fun openCalendarEvents()
    /**
     * These three report a change at one list position rather than redrawing the whole list.
     */
    fun onItemInserted(position: Int)
    fun onItemRemoved(position: Int)
    fun onItemRangeChanged(position: Int)

    fun showNewRequestButton(show: Boolean)
    fun onPostingSelected(postingId: String)
    fun onIdSelected(id: String)
    fun openRequestActivityLog(requestId: String)
    fun showEvents(items: SparseArray<SparseArray<List<CalendarEvent>>>, intervalMonthsMillis: List<Long>)
    fun showEventLogs(eventLogs: List<EventLog>)
    fun showSubtitle(date: String?)
    fun showDisclaimer(disclaimer: String)
    fun setAgendaVisible(visible: Boolean)
    fun showHeader(title: String, description: String, value: Int)
    fun refreshData()
    fun setSwipeEnabled(enabled: Boolean)
    fun setRefreshing(loading: Boolean)
    fun showMessage(message: String)
    fun showConfirmationDialog(title: String, description: String, positiveButton: String)
    fun showSnackbar(message: String?)
    fun showPhotos(viewPosition: ViewPosition, photos: List<AttachmentItem>)
    fun openGallery(viewPosition: ViewPosition, items: List<AttachmentItem>)
    fun showEmptyView()
    fun clearList()
    fun showAgendaItems(items: List<ListItem<CalendarEvent>>)
    fun setSubtitle(subtitle: String?)
    fun setCurrentPagePosition(position: Int)
    fun setWarningVisible(visible: Boolean)
    fun showErrorCount(errCount: Int)
    fun setWarningText(errorText: String?)
    fun showCalendarCategories(calendarCategories: List<CalendarCategory>)
    fun showAttachments(viewPosition: ViewPosition, items: List<AttachmentItem>)
    fun setMonthTitle(month: String?)
    fun setCategories(selected: Boolean, categories: List<BulletinBoardCategory>, currentSelectedPosition: Int)
    fun setBadgeCount(badgeCount: Int)
    fun showTimestamp(timestamp: Long)
    fun setLoadingMore(loadingMore: Boolean)
    fun showRepairRequests(repairRequests: List<RepairRequest>)
    fun showInstructions(instructions: List<FrontDeskInstruction2>)
    fun showTypes(types: List<BulletinBoardType>)
    fun showPostings(postings: List<BulletinBoardPosting2>)
}
