/*
 * Builds the dashboard from four live sources: the occupant, the modules, the announcements and
 * the calendar events. They are combined into one snapshot that is sent to the view on the main
 * thread whenever any source emits, as long as a current building exists. A second stream supplies
 * the open repair requests count, and WorkManager's LiveData for the unique sync work supplies the
 * sync status line. The three expanded flags start from the constructor and are then updated by
 * the click listener callbacks, so each later snapshot is drawn with the sections as the user left
 * them.
 */
package com.welravia.mainapp.home.presenter

import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.model.CalendarRepository
import androidx.work.WorkInfo
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.model.SyncManager
import com.welravia.mainapp.core.model.SyncStatus
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getWorkManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getDayOfDate
import com.welravia.mainapp.home.view.HomeView2
import com.welravia.mainapp.home.view.adapters.DashboardClickListener
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.modules.model.ModuleRepository
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RequestStatus
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import java.util.Date

/**
 * The dashboard: the current building with the occupant, the announcements, the upcoming events
 * by day and the building's modules, shown again whenever one of them changes; section toggles
 * are kept here, and a module tap is routed to Home.
 */
class DashboardPresenter(
    private var announcementsExpanded: Boolean,
    private var eventsExpanded: Boolean,
    private var modulesExpanded: Boolean
) : BasePresenter<HomeView2>(), DashboardClickListener {

    /**
     * The module list of the latest snapshot. It stays empty until the combined stream first
     * emits, so goToProfileForm does nothing before then.
     */
    private var modules: List<Module> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // combineLatest waits until each of the four sources has emitted at least once, then emits
        // again on every emission of any source, pairing it with the others' latest values.
        // switchMap drops the events query for the old category list whenever the categories
        // change.
        addDisposable(Flowable.combineLatest(
            UnitLookupRepository.instance.observeOccupant(),
            ModuleRepository.observeModules(),
            BulletinBoardRepository.instance.observeAnnouncements(),
            // All categories' events and the uncategorized ones: an empty selection means uncategorized only.
            CalendarRepository.observeCalendarCategories().switchMap { categories ->
                CalendarRepository.observeCalendarEventsByOccurrences(categories.map { it.id }.toTypedArray()) },
            Function4 { occupant: com.welravia.mainapp.unitlookup.model.Occupant, modules: List<Module>,
                        announcements: List<com.welravia.mainapp.bulletinboard.model.Announcement>,
                        events: List<CalendarEvent> ->
                DashboardState(occupant, modules, announcements, upcomingEventsByDay(events))
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                modules = state.modules
                // With no current building the snapshot is not shown, but modules has already been
                // updated above.
                val building = BuildingRepository.instance.currentBuilding() ?: return@subscribe
                // The expanded flags are read at emission time, so toggles made since the last
                // snapshot carry over; isEnabled is always true from here.
                viewState.showDashboard(true, building, state.occupant, state.modules, state.announcements,
                    state.eventsByDay, announcementsExpanded, eventsExpanded, modulesExpanded)
            }, { viewState.showToast(it.localizedMessage ?: it.toString()) }))
        // The repair requests module's badge counts the open requests.
        addDisposable(MaintenanceRequestRepository.observeRepairRequests()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ requests -> viewState.setRepairRequestsCount(requests.count { it.status == RequestStatus.Open }) }, {}))
        // observe(this) ties the LiveData subscription to the presenter as lifecycle owner. Each
        // emission lists every WorkInfo under SyncManager.SYNC_WORK_NAME, and the status is chosen
        // from them in the order below.
        getWorkManager().getWorkInfosForUniqueWorkLiveData(SyncManager.SYNC_WORK_NAME).observe(this) { infos ->
            val status = when {
                // No work has ever been enqueued under that unique name.
                infos.isEmpty() -> SyncStatus.UNKNOWN
                // Checked before failures, so one running entry shows IN_PROGRESS even when
                // another entry has failed.
                infos.any { !it.state.isFinished } -> SyncStatus.IN_PROGRESS
                // A missing SYNC_RESULT key counts as true. For example, two SUCCEEDED entries,
                // one with SYNC_RESULT false, give FAILED; two SUCCEEDED entries with no output
                // give SUCCESS.
                infos.any { it.state == WorkInfo.State.FAILED || !it.outputData.getBoolean("SYNC_RESULT", true) } -> SyncStatus.FAILED
                else -> SyncStatus.SUCCESS
            }
            // When no last sync date is stored, the date text is an empty string; baseUrl and
            // extraInfo are always passed as null.
            val last = ModelManager.INSTANCE.lastSyncDateStorage.load()
            viewState.updateSyncStatus(status, last?.let { R.string.sync_last_date.getFormattedString(java.text.DateFormat.getDateTimeInstance().format(it)) } ?: "", null, null)
        }
    }

    /**
     * Bundles the four combined values so the subscriber gets one consistent snapshot.
     */
    private class DashboardState(
        val occupant: com.welravia.mainapp.unitlookup.model.Occupant,
        val modules: List<Module>,
        val announcements: List<com.welravia.mainapp.bulletinboard.model.Announcement>,
        val eventsByDay: Map<Long, List<CalendarEvent>>
    )

    /** Events from today on, grouped by the day they start, earliest day first. */
    private fun upcomingEventsByDay(events: List<CalendarEvent>): Map<Long, List<CalendarEvent>> {
        /**
         * Keys are the millisecond times of getDayOfDate, compared with today's value. Events with
         * no schedule or start date are dropped. groupBy keeps first-seen order, so sorting first
         * gives earliest day first, and the stable sort keeps input order within a day. For
         * example, events starting yesterday are filtered out, and two events today share one key.
         */
        val today = Date().getDayOfDate().time
        return events.mapNotNull { event -> event.schedule?.startDate?.let { it.getDayOfDate().time to event } }
            .filter { it.first >= today }
            .sortedBy { it.first }
            .groupBy({ it.first }, { it.second })
    }

    /**
     * Both this and forceSync just start an immediate sync.
     */
    fun onSyncActionClick() = SyncManager.syncNow()

    fun forceSync() = SyncManager.syncNow()

    /** The profile form is the account module's page. */
    fun goToProfileForm() {
        // Does nothing when the building has no account module or when no snapshot has arrived
        // yet.
        modules.firstOrNull { it.typeId == Module.Type.MY_ACCOUNT.id }?.let { viewState.onModuleSelected(it) }
    }

    /**
     * Only stored: nothing is redrawn until the next snapshot, which reads the flag.
     */
    override fun onAnnouncementsExpandedChanged(expanded: Boolean) {
        announcementsExpanded = expanded
    }

    /**
     * Stored for the next snapshot, like the other toggles.
     */
    override fun onEventsExpandedChanged(expanded: Boolean) {
        eventsExpanded = expanded
    }

    /**
     * Stored for the next snapshot, like the other toggles.
     */
    override fun onModulesExpandedChanged(expanded: Boolean) {
        modulesExpanded = expanded
    }

    override fun onSwitchBuildingsClick() {
        viewState.goToBuildingSelection()
    }

    override fun onEventClick(event: CalendarEvent) {
        // A null title is passed as an empty string.
        viewState.openCalendarEvent(event.localId, event.title.orEmpty())
    }

    /**
     * Offers, businesses and services, the bulletin board, front desk instructions, deliveries, repair requests and the
     * events calendar open their own screens; every other module opens in Home's web view.
     */
    override fun onModuleClick(module: Module) {
        // A null module name becomes an empty title for the screens that take one.
        val title = module.name.orEmpty()
        when (Module.Type.fromId(module.typeId)) {
            // These three types get the whole module rather than just its title.
            Module.Type.LOCAL_OFFERS, Module.Type.LOCAL_BUSINESSES, Module.Type.SERVICES -> viewState.openModule(module)
            Module.Type.BULLETIN_BOARD -> viewState.openBulletinBoard(title)
            Module.Type.FRONT_DESK -> viewState.openFrontDeskInstructions(title)
            Module.Type.DELIVERY -> viewState.openDeliveries(title)
            Module.Type.MAINT_REQUEST -> viewState.openRepairRequests(title)
            // The events calendar takes no title.
            Module.Type.EVENTS_CALENDAR -> viewState.openCalendarEvents()
            else -> viewState.onModuleSelected(module)
        }
    }
}
