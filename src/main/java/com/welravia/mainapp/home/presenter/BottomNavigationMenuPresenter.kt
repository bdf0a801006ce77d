/*
 * Drives the bottom navigation menu by merging five repository streams into one menu state, then
 * pushing visibility flags and access-point items to the view. It also routes menu clicks to
 * screens after an occupant access check. onStart combines the module, access-point, front-desk,
 * bulletin-board and request-category streams through MenuStateCombiner. On the main thread it
 * then sets each entry's visibility from both its module's presence and its enabled flag. The
 * creation click handlers pass through runIfAccessAllowed. openAccessPoint runs a one-shot request
 * on the io scheduler and toggles that point's enabled state on the view while the request lives.
 */
package com.welravia.mainapp.home.presenter

import com.welravia.clancyquay.R
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.home.model.AccessPoint
import com.welravia.mainapp.home.model.AccessPointsRepository
import com.welravia.mainapp.home.view.BottomNavigationMenuView
import com.welravia.mainapp.home.view.adapters.AccessPointItem
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.modules.model.ModuleRepository
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RequestCategory2
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.functions.Function5
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class BottomNavigationMenuPresenter : BasePresenter<BottomNavigationMenuView>() {
    /**
     * Immutable snapshot built by MenuStateCombiner; the defaults describe an empty menu with
     * every feature off.
     */
    private class MenuState(
        val modules: List<Module> = emptyList(),
        val accessPoints: List<AccessPointItem> = emptyList(),
        val maintRequestEnabled: Boolean = false,
        val frontDeskEnabled: Boolean = false,
        val bulletinBoardEnabled: Boolean = false )

    override fun onStart() {
        super.onStart()
        val moduleSub = ModuleRepository.instance.observeModules()
        val points = AccessPointsRepository.instance.observeAccessPoints()
        
        /**
         * combineLatest emits nothing until each of the five streams has emitted once, then builds
         * a fresh MenuState whenever any of them emits again.
         */
        addDisposables(Flowable.combineLatest(moduleSub, 
                points,
                FrontDeskRepository.instance.observeFrontDeskInstructionTypes(),
                BulletinBoardRepository.instance.observeCategoryTypes(),
                MaintenanceRequestRepository.instance.observeRequestCategories(),
                MenuStateCombiner
        )
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe { menuState ->
                  // The menu is only updated when at least one of its modules is available
                  if (listOf(Module.Type.AMENITY_RESERVATIONS.id, Module.Type.MAINT_REQUEST.id, Module.Type.BULLETIN_BOARD.id, Module.Type.FRONT_DESK.id).any { menuState.modules.any { module -> it == module.typeId } }) {
                      // Each setter re-derives visibility from the full module list, so a module
                      // that drops out hides its entry on the next emission.
                      setAmenityReservationsVisible(menuState.modules)
                      setMaintRequestVisible(menuState.modules, menuState.maintRequestEnabled)
                      setBulletinBoardVisible(menuState.modules, menuState.bulletinBoardEnabled)
                      setFrontDeskVisible(menuState.modules, menuState.frontDeskEnabled)
                      showAccessPoints(menuState.accessPoints)
                  }
              })
    }

    /**
     * Turns the raw repository lists into MenuState; each feature flag comes only from its own
     * list, independent of which modules exist.
     */
    private object MenuStateCombiner: Function5<List<Module>, List<AccessPoint>, List<FrontDeskInstructionType>, List<BulletinBoardType>, List<RequestCategory2>, MenuState> {
        override fun apply(t1: List<Module>, t2: List<AccessPoint>, t3: List<FrontDeskInstructionType>, t4: List<BulletinBoardType>, t5: List<RequestCategory2>): MenuState {
            // Every access point becomes an item with false as its second argument.
            val accessPointsViewModel = t2.map { AccessPointItem(it, false) }
            // With no request categories this is false whatever the building or occupant says.
            // Otherwise it is true if the building allows submissions or the occupant is not
            // flagged as blocked. A missing occupant counts as not blocked, so a building flag of
            // false with no occupant still gives true. Building and occupant are read
            // synchronously here, so changes to them only show up when one of the five streams
            // emits.
            val maintRequestEnabled = if(t5.isEmpty()) false else {
                BuildingRepository.instance.currentBuilding()?.isAllowedToSubmitMaintenanceRequests == true ||
                        UnitLookupRepository.instance.getCurrentOccupant()?.isMaintRequestBlocked != true }
            // One active instruction type is enough; an empty list gives false.
            val frontDeskEnabled = t3.any { it.isActive }
            val bulletinBoardEnabled = t4.any { it.isEnabled }
            return MenuState(t1, accessPointsViewModel, maintRequestEnabled, frontDeskEnabled, bulletinBoardEnabled)
        }
    }
    
    private fun setAmenityReservationsVisible(modules: List<Module>) {
        view().setReserveAnAmenityVisible(modules.any { it.typeId == Module.Type.AMENITY_RESERVATIONS.id })
    }
    
    private fun setMaintRequestVisible(modules: List<Module>, maintRequestEnabled: Boolean) {
        // The entry needs both the module and the enabled flag; the bulletin board and front desk
        // setters below follow the same rule.
        view().setSubmitRepairRequestVisible(modules.any { it.typeId == Module.Type.MAINT_REQUEST.id } && maintRequestEnabled)
    }

    private fun setBulletinBoardVisible(modules: List<Module>, bulletinBoardEnabled: Boolean) {
        view().setAddBulletinBoardItemVisible(modules.any { it.typeId == Module.Type.BULLETIN_BOARD.id } && bulletinBoardEnabled)
    }

    private fun setFrontDeskVisible(modules: List<Module>, frontDeskEnabled: Boolean) {
        view().setFdiGroupVisible(modules.any { it.typeId == Module.Type.FRONT_DESK.id } && frontDeskEnabled)
    }
    
    /**
     * Shows the access-control section with the items when the list has entries; when
     * letIfNotEmpty yields null, the elvis branch hides the section instead.
     */
    private fun showAccessPoints(accessPoints: List<AccessPointItem>) {
        accessPoints.letIfNotEmpty {
            with(view()) {
                setAccessControlVisible(true)
                setAccessPoints(it)
            }
        } ?: view().setAccessControlVisible(false)
    }

    /**
     * With no current occupant the action silently does nothing. A restricted occupant gets a
     * message instead: the read-only text when isReadOnly is true, the staff-access text
     * otherwise.
     */
    private fun runIfAccessAllowed(action: () -> Unit) {
        UnitLookupRepository.instance.getCurrentOccupant()?.let { occupant ->
            if (occupant.isRestricted) view().showStaffMessage((if (!occupant.isReadOnly) R.string.error_message_staff_access else R.string.error_message_read_only_access).getString())
            else action()
        }
    }

    fun onHomeMenuClick() {
        view().closeMenu()
    }

    fun onReserveAnAmenityClick() = runIfAccessAllowed(view()::openReserveAnAmenityScreen)

    fun onCreateNewRepairRequestClick() = runIfAccessAllowed { view().openNewRepairRequest(true) }

    fun onCreateNewInstructionClick() = runIfAccessAllowed { view().openNewFrontDeskInstruction(true) }
    
    fun onCreateNewBulletinBoardItemClick() = runIfAccessAllowed { view().openNewBulletinBoardItem(true) }

    fun openAccessPoint(accessPointId: String) {
        // Resolves the point by id, then hands it to AccessPointLoader; the work runs on io and
        // results come back on the main thread.
        addDisposable(AccessPointsRepository.instance.getAccessPoint(accessPointId).flatMap(AccessPointLoader)
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .doOnSubscribe { view().setAccessPointEnabled(accessPointId, true) }
                              .doFinally(Action { 
                                  // doFinally runs after success, error or disposal, so in each
                                  // case the true set on subscribe is reset to false.
                                  view().setAccessPointEnabled(accessPointId, false)
                              })
                              .subscribe(
                                      { view().showOpenDoorSuccess() },
                                      { view().showErrorMessage(when ((it as? RetrofitException)?.kind) {
                                          // NETWORK-kind failures show the connectivity text.
                                          // Other RetrofitExceptions show their
                                          // localizedDescription, falling back to the
                                          // unknown-error text, which non-Retrofit errors also
                                          // get.
                                          RetrofitException.Kind.NETWORK -> R.string.no_connectivity_text.getString()
                                          else -> (it as? RetrofitException)?.localizedDescription ?: R.string.error_unknown.getString()
                                      }) }))
    }
    
    private object AccessPointLoader : Function<AccessPoint, Single<Unit>?> {
        override fun apply(access: AccessPoint): Single<Unit>? {
            // Calls deleteAccessPoint with the point's remoteId; a point without a remoteId yields
            // null instead of a Single.
            return access.remoteId?.let { AccessPointsRepository.instance.deleteAccessPoint(it) }
        }
    }
}
