/*
 * Declares, screen by screen, the calls a presenter may make on its view, each interface extending
 * MvpView. Error and empty states are mostly one call with a show flag and an optional text rather
 * than a show/hide pair. Pickers take a callback that receives the chosen value, which the
 * presenter writes back into its model. SollarixTabsView extends SollarixTabsMenuView, so one view
 * handles both the tab and the menu calls.
 */
package com.welravia.mainapp.sollarix.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.model.AccessoryGroup
import com.welravia.mainapp.sollarix.model.GuestAccess
import com.welravia.mainapp.sollarix.model.IotaSummary
import com.welravia.mainapp.sollarix.model.SollarixControlItem
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.model.TimeBasedTrigger

// The MVP views of the smart-home screens: what each presenter tells its screen.

interface SollarixControlView : MvpView {
    fun setSelectedTime(id: Long)
    /**
     * The default message lets callers pass only the flag.
     */
    fun showEmptyMessage(isEmpty: Boolean, message: String = "")
    fun setLoading(loading: Boolean)
    fun showItems(items: List<SollarixControlItem>)
    /**
     * The defaults let a caller pass just isEmpty, with no caption, message or drawable.
     */
    fun showEmptyState(isEmpty: Boolean, caption: String? = null, message: String? = null, drawable: Int = 0)
}

interface SollarixGuestsView : MvpView {
    fun showError(message: String)
    fun removeGuest(id: Long)
    fun showDisabled(loading: Boolean, message: String)
    fun showGuests(guests: List<SollarixGuest>)
    fun openGuest(id: Long)
    fun refresh()
}

interface SollarixLoginView : MvpView {
    fun loadAuthPage(url: String)
    fun finish()
}

interface SollarixRoutinesView : MvpView {
    /**
     * Passing false hides the error; the message is optional then.
     */
    fun showError(show: Boolean, message: String? = null)
    fun setLoading(loading: Boolean)
    fun setRoutines(routines: List<SollarixRoutine>)
    fun setEmptyState(isEmpty: Boolean, title: String? = null, description: String? = null)
    fun openRoutineEditor()
    fun openRoutine(routineId: Long)
    fun confirmDelete(routineId: Long)
}

interface SollarixRoutineDetailsView : MvpView {
    fun setSaveEnabled(enabled: Boolean)
    fun setAccessoryIds(ids: LongArray)
    fun showRoutine(routine: SollarixRoutine)
    fun hideDetails()
    fun showDetails()
    fun setLoading(loading: Boolean)
    fun setTitle(title: String)
    fun publish(routine: SollarixRoutine)
}

interface SollarixRoutineDescriptionView : MvpView {
    fun setSaveEnabled(enabled: Boolean)
    fun populate(name: String, description: String?)
    fun showProgress(message: String)
    fun hideProgress()
    fun finish()
    fun showError(message: String)
}

interface SollarixSceneDetailsView : MvpView {
    fun setLoading(loading: Boolean)
    fun setTitle(title: String)
    fun setSaveEnabled(enabled: Boolean)
    fun showScene(scene: SollarixScene)
    fun setAccessoryIds(ids: LongArray)
    fun showProgress(message: String)
    fun hideProgress()
    fun close()
    fun showError(message: String)
}

interface SollarixTriggerView : MvpView {
    fun setHeader(header: String)
    fun setTrigger(showDetails: Boolean, trigger: TimeBasedTrigger)
    /**
     * The callback receives the chosen hour and minute.
     */
    fun showTimePicker(hour: Int, minute: Int, onTimeChosen: (Int, Int) -> Unit)
    fun setSaveEnabled(enabled: Boolean)
    fun close()
}

interface SceneListView : MvpView {
    /**
     * selected is null when no scene is chosen.
     */
    fun showScenes(scenes: List<SollarixScene>, selected: SollarixScene?)
    fun finish()
}

interface AccessoriesScreen : MvpView {
    /**
     * selectedIds is a set of device ids, so lookup order does not matter.
     */
    fun setAccessories(groups: List<AccessoryGroup>, selectedIds: Set<Long>)
    fun finish()
}

interface ScenesScreen : MvpView {
    fun setLoading(isLoading: Boolean)
    /**
     * SollarixScenesPresenter passes true only when it has no scene to list.
     */
    fun showError(shouldShow: Boolean, message: String?)
    fun showEmptyList(shouldShow: Boolean, title: String?, description: String?)
    fun onSceneClicked(sceneId: Long)
    /**
     * SollarixScenesPresenter passes copies of its list and running ids.
     */
    fun showScenes(scenes: MutableList<SollarixScene>, runningScenes: MutableSet<Long>)
    fun refresh()
}

interface ThermostatScreen : MvpView {
    fun showThermostat(thermostat: Thermostat)
    fun showThermostatInSection(thermostat: Thermostat, sectionName: String?)
    fun setLoading(isLoading: Boolean)
}

interface SollarixGuestView : MvpView {
    /**
     * SollarixGuestFragmentPresenter passes the guest's id and its virtualKeyId here.
     */
    fun onGuestSaved(guestId: Long, unitId: Long)
    fun showGuest(guest: SollarixGuest)
    fun hideGuestInfo()
    fun setProgressVisible(isVisible: Boolean)
    /**
     * SollarixGuestFragmentPresenter hides the error by passing false.
     */
    fun showError(hasError: Boolean, errorMessage: String)
    fun setToolbarTitle(title: String)
    fun setOptionsMenuEnabled(isEnabled: Boolean)
}

interface SollarixGuestAccessView : MvpView {
    /**
     * The access presenter passes its current list, which stays empty until the options load.
     */
    fun showAccess(access: GuestAccess?, locations: List<AccessLocation>?)
    fun setProgressVisible(isVisible: Boolean)
    fun setSaveEnabled(enabled: Boolean)
    fun showDatePicker(date: java.util.Date, onDateChosen: (java.util.Date) -> Unit)
    /**
     * The time comes and goes as a Date, like the date picker's value.
     */
    fun showTimePicker(date: java.util.Date, onTimeChosen: (java.util.Date) -> Unit)
    fun showError(message: String)
    fun close()
}

interface SollarixTabsMenuView : MvpView {
    fun showOptionsDialog(options: List<String>)
    fun invalidateMenu()
}

/**
 * The unit toggle, sync bar and title calls come from SollarixTabsPresenter, which calls openLogin
 * whenever the login state turns to logged out.
 */
interface SollarixTabsView : SollarixTabsMenuView {
    fun showSyncStatus(show: Boolean)
    fun dismissListDialog()
    fun showUnitDialog(unitNames: List<String>)
    fun setCurrentUnitName(currentUnitName: String)
    fun resetTitle()
    fun setToggleEnabled(enabled: Boolean)
    fun openLogin()
}

interface IotaToolbarView : MvpView {
    fun setLoading(loading: Boolean)
    fun setActive(motionAvailable: Boolean, doorAvailable: Boolean)
    fun showTrigger(trigger: TimeBasedTrigger)
}

interface IotaStateView : MvpView {
    fun setLoading(loading: Boolean)
    fun setState(sensorsAvailable: Boolean, arrivingAvailable: Boolean, leavingAvailable: Boolean)
    fun showTrigger(trigger: TimeBasedTrigger)
    fun dismiss()
    fun close()
}

interface IotaListView : MvpView {
    /**
     * selectedId is null when no room is selected.
     */
    fun showSollarix(rooms: List<IotaSummary>, selectedId: Long?)
}
