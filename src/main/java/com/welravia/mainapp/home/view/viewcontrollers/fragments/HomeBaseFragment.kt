/*
 * Every callback of the view interfaces this class implements is given an empty body, so a
 * concrete home fragment only has to supply what BaseFragment itself requires. Nearly all of these
 * bodies are marked final, so a subclass cannot react to those callbacks at all. Only showTitle,
 * setErrorVisible and setEmptyState are left open for overriding. The five presenter fields are
 * declared here but never assigned or read in this class, so whoever uses them must set each one
 * first.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments

import android.util.SparseArray
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.mainapp.activitylog.view.RequestListView
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingsPresenter
import com.welravia.mainapp.calendar.model.CalendarCategory
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.presenter.CalendarEventsPresenter
import com.welravia.mainapp.calendar.view.CalendarEventsView
import com.welravia.mainapp.views.bulletinboard.BulletinBoardCategoriesView
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.core.view.holders.ListItem
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.eventlog.model.EventLog
import com.welravia.mainapp.eventlog.presenter.EventLogsPresenter
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionsView
import com.welravia.mainapp.home.view.HomeView
import com.welravia.mainapp.home.view.HomeView2
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.presenter.FrontDeskInstructionsPresenter
import com.welravia.mainapp.postings.view.BulletinBoardPostingsView
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.presenter.RepairRequestsPresenter

// Gives no-op implementations of the view callbacks for home screen fragments
abstract class HomeBaseFragment : BaseFragment<HomeView>(),
        HomeView2,
        CalendarEventsView,
        RequestListView,
        FrontDeskInstructionsView,
        BulletinBoardCategoriesView,
        BulletinBoardPostingsView {

    /**
     * Reading any of these lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException, and this class sets none of them, so a subclass or
     * caller owns their setup order.
     */
    lateinit var eventLogsPresenter: EventLogsPresenter
    lateinit var calendarEventsPresenter: CalendarEventsPresenter
    lateinit var repairRequestsPresenter: RepairRequestsPresenter
    lateinit var frontDeskInstructionsPresenter: FrontDeskInstructionsPresenter
    lateinit var bulletinBoardPostingsPresenter: BulletinBoardPostingsPresenter


    /**
     * Because this is final, a subclass that overrides it fails to compile, and the same holds for
     * every body below that is marked final.
     */
    final override fun showNewRequestButton(show: Boolean) {

    }

    final override fun onPostingSelected(postingId: String) {

    }

    final override fun onIdSelected(id: String) {

    }

    final override fun openRequestActivityLog(requestId: String) {

    }

    /**
     * The events come nested as a SparseArray of SparseArrays keyed by int at both levels; the
     * body ignores them, so this class draws nothing.
     */
    final override fun showEvents(items: SparseArray<SparseArray<List<CalendarEvent>>>, intervalMonthsMillis: List<Long>) {

    }

    final override fun showEventLogs(eventLogs: List<EventLog>) {

    }

    /**
     * This is left open, unlike most of the callbacks here, so a subclass may override it to
     * actually show the title, while the default drops it.
     */
    override fun showTitle(title: String) {

    }

    final override fun showSubtitle(date: String?) {

    }

    final override fun showDisclaimer(disclaimer: String) {

    }

    final override fun setAgendaVisible(visible: Boolean) {

    }

    final override fun showHeader(title: String, description: String, value: Int) {

    }

    /**
     * The body is empty, so a caller that expects this base to reload anything gets no effect
     * unless a presenter is driven some other way.
     */
    final override fun refreshData() {

    }

    /**
     * Like showTitle, this one is open, so a subclass can override it to show an error state.
     */
    override fun setErrorVisible(visible: Boolean) {

    }

    final override fun setSwipeEnabled(enabled: Boolean) {

    }

    final override fun setRefreshing(loading: Boolean) {

    }

    /**
     * This is one of two showMessage overloads; the other takes two nullable ids, and both are
     * final and empty.
     */
    final override fun showMessage(message: String) {

    }

    final override fun showConfirmationDialog(title: String, description: String, positiveButton: String) {

    }

    final override fun showSnackbar(message: String?) {

    }

    final override fun showPhotos(viewPosition: ViewPosition, photos: List<AttachmentItem>) {

    }

    final override fun openGallery(viewPosition: ViewPosition, items: List<AttachmentItem>) {

    }

    final override fun showEmptyView() {

    }

    final override fun clearList() {

    }

    final override fun showAgendaItems(items: List<ListItem<CalendarEvent>>) {

    }

    final override fun setSubtitle(subtitle: String?) {

    }

    final override fun setCurrentPagePosition(position: Int) {

    }

    /**
     * This is the third and last open callback; showEmptyState and showEmptyView stay final
     * no-ops, so overriding this one is the only way to show an empty state.
     */
    override fun setEmptyState(visible: Boolean) {

    }

    final override fun setWarningVisible(visible: Boolean) {

    }

    final override fun showErrorCount(errCount: Int) {

    }

    final override fun setWarningText(errorText: String?) {

    }

    final override fun showCalendarCategories(calendarCategories: List<CalendarCategory>) {

    }

    final override fun showAttachments(viewPosition: ViewPosition, items: List<AttachmentItem>) {

    }

    final override fun setMonthTitle(month: String?) {

    }

    /**
     * setCategories is overloaded with a List<CalendarCategory> form further down, and Kotlin
     * picks between them by argument types; neither does anything.
     */
    final override fun setCategories(selected: Boolean, categories: List<BulletinBoardCategory>, currentSelectedPosition: Int) {

    }

    final override fun setBadgeCount(badgeCount: Int) {

    }

    final override fun showTimestamp(timestamp: Long) {

    }

    final override fun setLoadingMore(loadingMore: Boolean) {

    }

    final override fun showRepairRequests(repairRequests: List<RepairRequest>) {

    }

    final override fun showInstructions(instructions: List<FrontDeskInstruction2>) {

    }

    final override fun showTypes(types: List<BulletinBoardType>) {

    }

    final override fun showPostings(postings: List<BulletinBoardPosting2>) {

    }

    final override fun openAttachments(source: ViewPosition, attachments: List<AttachmentItem>) {

    }

    final override fun openNewRepairRequest(newRequest: Boolean) {

    }

    final override fun openRequestDetails(requestId: String) {

    }

    final override fun showStaffMessage(message: String) {

    }

    final override fun showData(items: List<RepairRequest>) {

    }

    final override fun showRepairRequestsCount(count: Int) {

    }

    final override fun showEmptyListView(title: String, subtitle: String, count: Int) {

    }

    final override fun updateNetworkState(isConnected: Boolean) {

    }

    final override fun postScrollToPosition(position: Int) {

    }

    final override fun smoothScrollToPosition(position: Int) {

    }

    final override fun setSelectedDay2(day: Long) {

    }

    /**
     * It has the same parameter shape as showEvents, and both discard what they are given.
     */
    final override fun showEventsByMonth(eventsByDate: SparseArray<SparseArray<List<CalendarEvent>>>, monthsToDisplay: List<Long>) {

    }

    final override fun setToolbarTitle(title: String) {

    }

    final override fun setToggleEnabled(isEnabled: Boolean) {

    }

    final override fun animateAgendaToggle(showBigCalendar: Boolean) {

    }

    final override fun setCategories(categories: List<CalendarCategory>) {

    }

    final override fun showEmptyState(title: String, description: String, stateImage: Int) {

    }

    /**
     * This overload receives nullable event and occurrence ids, and they are dropped just like the
     * plain text message.
     */
    final override fun showMessage(eventId: String?, occurrenceId: String?) {

    }

    final override fun navigateToCategory(categoryId: String) {

    }

    final override fun showCategories(categories: List<BulletinBoardCategory>) {

    }

    final override fun setAddPostingVisible(visible: Boolean) {

    }

    final override fun setPostingCount(count: Int) {

    }

    final override fun setCategoryTypes(types: List<BulletinBoardType>) {

    }

    final override fun hideDisclaimer() {

    }

    final override fun setPostings(postings: List<BulletinBoardPosting2>) {

    }

    final override fun selectCategoryGroup(position: Int) {

    }

    /**
     * This overloads the single-list showCategories by also passing a visibility flag and a
     * selected subcategory position, and all of it is ignored.
     */
    final override fun showCategories(visible: Boolean, categories: List<BulletinBoardCategory>, selectedSubcategoryPosition: Int) {

    }

    final override fun onAddAllowed() {

    }

    final override fun openComments(postingId: String) {

    }

    final override fun openEditPosting(postingId: String) {

    }

    final override fun confirmDelete(postingId: String) {

    }

    final override fun openRelatedLink(link: String?) {

    }

    final override fun sendEmail(email: String?) {

    }

    final override fun setLoadingVisible(visible: Boolean) {

    }

    final override fun showPreviewItems(viewPosition: ViewPosition, items: List<AttachmentItem>) {

    }

    final override fun onPageSelected(position: Int) {

    }

    final override fun showExpireConfirmation() {

    }

    final override fun setEditable(isEditMode: Boolean) {

    }

    final override fun deleteInstruction(id: String) {

    }

    final override fun setAddEnabled(isEnabled: Boolean) {

    }

    final override fun showInstructionCount(count: Int) {

    }

    /**
     * If any implemented interface gains a method, a body is needed here or in each concrete
     * subclass, otherwise that subclass fails to compile.
     */
    final override fun setReadOnly(readOnly: Boolean) {

    }

}
