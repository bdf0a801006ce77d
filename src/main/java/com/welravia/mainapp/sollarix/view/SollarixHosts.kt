/*
 * Declares the callbacks that smart-home fragments use to reach their hosts. They cover list and
 * sync notices, room selection, and opening thermostat, guest, scene and routine screens. All of
 * them extend BaseView. A few interfaces supply bodies that route one callback to another, so an
 * implementer writes fewer methods.
 */
package com.welravia.mainapp.sollarix.view

import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.model.TimeBasedTrigger

// The hosts (activities and parent fragments) that the smart-home fragments talk to.

interface SollarixRoomListener : BaseView {
    fun onRoomSelected(id: Long)
}

/**
 * Notices about the list and its sync, with the affected item's id where there is one.
 */
interface SollarixTabsCallbacks : BaseView {
    fun onListUpdated()
    fun onItemToggled(id: Long)
    fun onItemRemoved(id: Long)
    fun onItemEdited(id: Long)
    fun onSyncStarted()
    fun onSyncFailed()
    fun onSyncComplete()
}

/** The host of the smart-home tabs: it hears of their changes and opens their detail screens. */
interface SollarixTabsViewModel : SollarixTabsCallbacks, SollarixRoomListener {
    fun openThermostat(thermostatId: Long)
    fun openGuest(guestId: Long)
    fun openNewGuest()
    fun openSceneDetails(sceneId: Long)
    fun openNewScene()
    fun openRoutineDetails()
    fun openRoutine(routineId: Long)
}

/** The home screen's smart-home navigation. A room selected in the control list opens its thermostat. */
interface SollarixNavigationView : SollarixTabsViewModel {
    fun openSollarixLogin()
    fun openSollarix()

    override fun onRoomSelected(id: Long) = openThermostat(id)
    /**
     * With these empty bodies, an implementer must supply only the open* methods and the two login
     * methods.
     */
    override fun onListUpdated() {}
    override fun onItemToggled(id: Long) {}
    override fun onItemRemoved(id: Long) {}
    override fun onItemEdited(id: Long) {}
    override fun onSyncStarted() {}
    override fun onSyncFailed() {}
    override fun onSyncComplete() {}
}

interface ScenesViewModel : BaseView {
    fun openScene(sceneId: Long)
    fun refresh()
}

interface ThermostatViewModel : BaseView

interface AccessoriesViewModel : BaseView {
    /**
     * The excluded ids arrive as a LongArray, the same shape the detail views use for their
     * accessory ids.
     */
    fun showExcludedDevices(excludedDevices: LongArray)
    fun goBack()

    /** The accessory picker is done: back to the screen that opened it. */
    fun refresh() = goBack()
}

interface SceneAccessoriesView : BaseView {
    fun showExcludedDevices(excludedDevices: LongArray)
    fun goBack()
    fun closeScene()
}

interface SollarixRoutineView : BaseView {
    fun closeRoutine()
}

interface SollarixRoutineDescriptionNavigator : BaseView {
    fun navigateBack()
}

interface RoutineDescriptionListener : BaseView {
    fun showRoutineDescription(sollarixRoutine: SollarixRoutine)
}

interface RoutineTriggerListener : BaseView {
    fun showRoutineMenu()
    fun showRoutineTriggers()
    fun showTimeTrigger(trigger: TimeBasedTrigger)
    fun popTriggerBackStack()
    /**
     * By default a finished trigger just pops the trigger back stack.
     */
    fun onTriggerDone() = popTriggerBackStack()
}

interface RoutineDeviceListener : BaseView {
    fun showRoutineDevices()
    fun showExcludedDevices(excludedDevices: LongArray)
    fun onDevicesUpdated()
}

interface RoutineSaveListener : BaseView {
    fun goBack()
    fun closeRoutine()
}

interface GuestSelectionListener : BaseView {
    fun openGuestAccess(guestId: Long, storageId: Long)
    /**
     * The second argument is passed on as openGuestAccess's storageId.
     */
    fun onGuestSaved(guestId: Long, unitId: Long) = openGuestAccess(guestId, unitId)
}

interface GuestCloseListener : BaseView {
    fun closeGuest()
}
