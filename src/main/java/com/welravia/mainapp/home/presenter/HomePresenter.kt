/*
 * Drives Home's shell from the building's module list. Each module emission picks the bar's extra
 * item, decides whether the profile item shows, and decides whether the quick-add menu has
 * anything to offer. The quick-add button is shown only when menuEnabled is true and fabVisible or
 * accessControlVisible is true. All three setters recompute this, so callers may set the flags in
 * any order. Separately, the first valid occupant decides between a staff message and the update
 * check against the portal's version code.
 */
package com.welravia.mainapp.home.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationMenuItem
import com.welravia.mainapp.home.view.HomeDashboardView
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.modules.model.ModuleRepository
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Home's shell: the bottom bar's items and what each opens (titled by the building's module where
 * it has one), the quick-add button, the staff message and the update check.
 */
class HomePresenter : BasePresenter<HomeDashboardView>() {

    /**
     * The latest module list, read by has and titleOf. It is empty before the first emission, so
     * titles fall back to string resources.
     */
    private var modules: List<Module> = emptyList()
    /**
     * These three flags are the inputs to the quick-add button's visibility; menuEnabled starts
     * true, so the button appears as soon as either other flag is set.
     */
    private var fabVisible = false
    private var accessControlVisible = false
    private var menuEnabled = true

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposable(ModuleRepository.observeModules()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ modules ->
                this.modules = modules
                // The first match in this order wins. For example, a building with both repair
                // requests and local offers gets REPAIR_REQUESTS; a building with none of these
                // gets null.
                val moreItem = when {
                    has(Module.Type.MAINT_REQUEST) -> BottomNavigationMenuItem.REPAIR_REQUESTS
                    has(Module.Type.FRONT_DESK) -> BottomNavigationMenuItem.INSTRUCTIONS
                    has(Module.Type.AMENITY_RESERVATIONS) -> BottomNavigationMenuItem.AMENITIES
                    has(Module.Type.LOCAL_OFFERS) || has(Module.Type.SERVICES) -> BottomNavigationMenuItem.LIFESTYLE
                    else -> null
                }
                // Contacts are always shown; the profile item depends on the account module.
                viewState.setNavigationItems(moreItem, true, has(Module.Type.MY_ACCOUNT))
                // Goes through setFabVisible, so menuEnabled and access control still decide the
                // result.
                setFabVisible(listOf(Module.Type.AMENITY_RESERVATIONS, Module.Type.MAINT_REQUEST,
                    Module.Type.BULLETIN_BOARD, Module.Type.FRONT_DESK).any(::has))
            }, {}))

        // The stored occupant arrives asynchronously: the first valid one decides.
        addDisposable(UnitLookupRepository.instance.observeOccupant().filter { it.isValid }.firstElement().subscribe { occupant ->
            if (occupant.isRestricted) {
                // The update check follows once the message is dismissed.
                viewState.showStaffMessage((if (!occupant.isReadOnly) R.string.error_message_staff_access
                    else R.string.error_message_read_only_access).getString())
            } else {
                // Runs only for occupants that are not restricted.
                checkIfUpdateIsAvailable()
            }
        })
    }

    /**
     * Matches on typeId only; names are ignored.
     */
    private fun has(type: Module.Type) = modules.any { it.typeId == type.id }

    /**
     * For example, a repair requests module named "Maintenance" gives that title; a missing module
     * or a null name gives the string resource.
     */
    private fun titleOf(type: Module.Type, default: Int) =
        modules.firstOrNull { it.typeId == type.id }?.name ?: default.getString()

    /**
     * The Home item opens the dashboard with all three flags true.
     */
    fun onHomeSelected() = viewState.openDashboard(true, true, true)

    fun onRepairRequestsSelected() =
        viewState.openRepairRequestsFor(titleOf(Module.Type.MAINT_REQUEST, R.string.home_repair_requests_title), false)

    fun onInstructionsSelected() =
        viewState.openDeliveriesFrontDesk(titleOf(Module.Type.FRONT_DESK, R.string.home_instructions_title), false)

    fun onAmenitiesSelected() = viewState.openAmenityReservations(false)

    fun onLifestyleSelected() = viewState.openOffers(false)

    fun onContactsSelected() = viewState.openBuildingContacts(R.string.home_contacts_title.getString(), false)

    fun onProfileSelected() =
        viewState.openMyProfile(titleOf(Module.Type.MY_ACCOUNT, R.string.home_profile_title), false)

    fun onSettingsSelected() = viewState.openProfile()

    /**
     * Each of the three setters stores its flag and then recomputes the same visibility rule from
     * all three flags.
     */
    fun setAccessControlVisible(isVisible: Boolean) {
        accessControlVisible = isVisible
        viewState.showQuickActionButton(menuEnabled && (fabVisible || accessControlVisible))
    }

    fun setFabVisible(isVisible: Boolean) {
        fabVisible = isVisible
        viewState.showQuickActionButton(menuEnabled && (fabVisible || accessControlVisible))
    }

    fun setMenuEnabled(isEnabled: Boolean) {
        menuEnabled = isEnabled
        viewState.showQuickActionButton(menuEnabled && (fabVisible || accessControlVisible))
    }

    /** Offers the update when the portal lists a newer version code than this build's. */
    fun checkIfUpdateIsAvailable() {
        // For example, a portal versionCode of 455 is greater than 454 and offers the update. A
        // null versionCode counts as 0 and never does, and request errors are ignored.
        addDisposable(BLClient.oldApiService.getAppVersion(APP_ID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                if ((info.versionCode ?: 0) > VERSION_CODE) {
                    viewState.showUpdateAvailable(info.version.orEmpty(), info.updateDescription.orEmpty())
                }
            }, {}))
    }

    /**
     * The app's id sent to the portal and the build's version code that the portal's code is
     * compared with.
     */
    companion object {
        /** The portal's id for this app, as in the web gateway token. */
        const val APP_ID = 49
        /** This build's version code, as the login screen shows it. */
        const val VERSION_CODE = 454
    }
}
